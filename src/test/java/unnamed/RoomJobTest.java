/*
 * Walks the room's table grid while three other clients sit down over sockets. The grid has to
 * show their seats and a game starting; a full table and a playing table refuse the player, a
 * half-full table seats it as guest and an empty one as host, and a playing table can be watched.
 * Each step goes back to the grid through the leave confirmation or the right soft key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 6: the 24-table grid kept current; sit as host or guest; full and playing tables refused; watch; back. */
public class RoomJobTest extends MidletHarness {

    @BeforeClass
    public static void startAll() throws Exception {
        start("alice:1234", "bob:1234", "carol:1234", "dave:1234");
        login("alice", "1234");
    }

    private static TableInfo table(int index) {
        // The grid indexes tables from 0 while the server numbers them from 1, so table 2 is index
        // 1.
        return (TableInfo) ((TableGridScreen) screen()).tables.elementAt(index);
    }

    private static TestPlayer sit(String name, int table) throws Exception {
        TestPlayer p = TestPlayer.login(name, "1234");
        p.send("3#" + name + "#1");
        p.send("10#" + name + "#" + table + "#1");
        // Waits for the server's answer that the seat was taken before returning.
        p.expect("10#1");
        return p;
    }

    private static void leaveTable() throws Exception {
        press(SOFT_RIGHT);
        waitForDialog("Bạn có muốn thoát khỏi bàn?");
        press(SOFT_LEFT);
        waitFor("the tables", () -> screen() instanceof TableGridScreen);
    }

    @Test
    public void gridSitWatchAndBack() throws Exception {
        enterRoom();
        TestPlayer bob = sit("bob", 2);
        TestPlayer carol = sit("carol", 3);
        TestPlayer dave = sit("dave", 3);
        // Bob is master of table 2; dave, the second to sit at table 3, is its userId.
        waitFor("the grid kept current", () -> table(1).master.equals("bob") && table(2).userId.equals("dave"));
        assertEquals(1, table(1).state);
        assertEquals(24, ((TableGridScreen) screen()).tables.size());

        // From the first table, two RIGHT presses reach table 3, where carol and dave fill both
        // seats.
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        waitForDialog("Hết chỗ. Vui lòng vào bàn khác !");
        press(FIRE);
        // Once both players press start, table 3 goes to state 2 and is refused with a different
        // dialog from the full one.
        carol.send("11#carol#3#1");
        dave.send("11#dave#3#1");
        waitFor("table 3 playing", () -> table(2).state == 2);
        press(FIRE);
        waitForDialog("Bàn bị khóa. Vui lòng vào bàn khác");
        press(FIRE);

        press(LEFT);
        press(FIRE);
        waitFor("a seat as guest", () -> screen() instanceof GomokuScreen && ((GomokuScreen) screen()).oppName.equals("bob"));
        assertEquals(false, GomokuScreen.isHost);
        // Joining as guest sends bob a notice with the joiner's name, and leaving sends him 10-#2.
        assertEquals("10+#alice#1000#0", bob.expect("10+#"));
        leaveTable();
        assertEquals("10-#2", bob.expect("10-#"));

        // DOWN from index 1 lands on index 5 (chosenTable reads 5), so a grid row holds four
        // tables; table 6 is empty and seats the player as host.
        press(DOWN);
        press(FIRE);
        waitFor("a seat as host", () -> screen() instanceof GomokuScreen);
        assertEquals(true, GomokuScreen.isHost);
        assertEquals("", ((GomokuScreen) screen()).oppName);
        assertEquals(5, TableGridScreen.chosenTable);
        leaveTable();

        // UP then RIGHT goes from index 5 to index 2, the playing table, and SOFT_LEFT opens it
        // for watching with both players' names.
        press(UP);
        press(RIGHT);
        press(SOFT_LEFT);
        waitFor("the watched table", () -> screen() instanceof GameBoardScreen);
        assertEquals("carol", ((GameBoardScreen) screen()).nameLeft);
        assertEquals("dave", ((GameBoardScreen) screen()).nameRight);
        press(SOFT_RIGHT);
        waitFor("the tables", () -> screen() instanceof TableGridScreen);
        press(SOFT_RIGHT);
        waitFor("the lobby", () -> screen() instanceof RoomListScreen);
        bob.close();
        carol.close();
        dave.close();
    }
}
