/*
 * Drives the client's game table through one ordered scenario against a second player scripted
 * over a socket. Alice types, corrects and sends a chat line and sees bob's reply. She kicks bob,
 * then leaves the table herself. The same menu item is refused once bob hosts, and finally she
 * quits a running game. Each step starts from the table state the previous one left, so the steps
 * cannot be reordered.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 8: chat (Gửi, Hủy, Xoá), Menu > Đuổi for the host only, Thoát before and during a game. */
public class TableJobTest extends MidletHarness {

    @BeforeClass
    public static void startAll() throws Exception {
        start("alice:1234", "bob:1234");
        login("alice", "1234");
        enterRoom();
    }

    private static GomokuScreen game() {
        return (GomokuScreen) screen();
    }

    /**
     * Reads the private tooltipLines field by reflection; no lines gives an empty string, and
     * several lines are joined with single spaces.
     */
    private static String popup() throws Exception {
        Field f = GomokuScreen.class.getDeclaredField("tooltipLines");
        f.setAccessible(true);
        String[] lines = (String[]) f.get(screen());
        return lines == null ? "" : String.join(" ", lines);
    }

    @Test
    public void chatKickAndLeave() throws Exception {
        sitDown();
        TestPlayer bob = TestPlayer.login("bob", "1234");
        bob.send("3#bob#1");
        bob.send("10#bob#1#1");
        waitFor("the opponent", () -> game().oppName.equals("bob"));

        // 'xin chai', then SOFT_RIGHT, then 'o' yields 'xin chao', the text bob must receive, so
        // SOFT_RIGHT removes one character here.
        type("xin chai");
        assertEquals("xin chai", GomokuScreen.chatBox.getText());
        press(SOFT_RIGHT);
        type("o");
        press(SOFT_LEFT);
        assertEquals("15#alice#xin chao", bob.expect("15#"));
        assertNull(GomokuScreen.chatBox);
        bob.send("15#bob#1#1#chào alice");
        waitFor("bob's line", () -> popup().contains("[bob]: chào alice"));
        type("y");
        press(FIRE);
        assertNull(GomokuScreen.chatBox);

        // Menu item 3 makes bob receive 17#0 followed by a 3# message, and alice's opponent slot
        // empties.
        menu(3);
        assertEquals("17#0", bob.expect("17#"));
        bob.expect("3#");
        assertEquals("", game().oppName);

        bob.send("10#bob#1#1");
        waitFor("bob back", () -> game().oppName.equals("bob"));
        press(SOFT_RIGHT);
        waitForDialog("Bạn có muốn thoát khỏi bàn?");
        press(SOFT_LEFT);
        waitFor("the tables", () -> screen() instanceof TableGridScreen);
        assertEquals("10-#2", bob.expect("10-#"));
        // Alice sits again at the table bob stayed at, so he now hosts and the same menu item only
        // brings up the refusal dialog.
        sitDown();
        waitFor("bob as host", () -> game().oppName.equals("bob"));
        menu(3);
        waitForDialog("Chỉ có chủ phòng mới có được chức năng này");
        press(FIRE);

        press(FIRE);
        bob.send("11#bob#1#1");
        waitFor("the game", () -> game().inGame);
        bob.send("5#bob#7|7#1#1");
        waitFor("alice's turn", () -> game().myTurn);
        press(SOFT_RIGHT);
        waitForDialog("Bạn sẽ bị trừ tiền nếu thoát ra trong lúc chơi");
        press(SOFT_LEFT);
        waitFor("the tables", () -> screen() instanceof TableGridScreen);
        assertEquals("10-#1", bob.expect("10-#"));
        // 990 and 1010 lie 10 below and above 1000, so leaving mid-game moved 10 coins to bob; the
        // client value is polled because it arrives later.
        waitFor("the stake paid", () -> LoginScreen.lastLoginTime == 990);
        assertEquals(1010, server.account("bob").coins);
        bob.close();
    }
}
