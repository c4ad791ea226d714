/*
 * Logs alice into the lobby and reads its three rooms: stakes 10, 100 and 2000 come from
 * Slot.timestamp and the 24 free tables from count. It enters and leaves room 1 and is refused
 * room 3 for lack of coins. Then 48 test players fill room 2, entry there is refused, and Thoát
 * logs out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 5: the rooms with stake and free tables, entering one, the refusals, live seat counts, Thoát. */
public class LobbyJobTest extends MidletHarness {

    @BeforeClass
    public static void startAll() throws Exception {
        // Forty-nine accounts: alice plus p1 to p48, two players for each of 24 tables.
        String[] accounts = new String[49];
        accounts[0] = "alice:1234";
        for (int i = 1; i < accounts.length; i++) {
            accounts[i] = "p" + i + ":1234";
        }
        start(accounts);
    }

    private static Slot room(int index) {
        return (Slot) ((RoomListScreen) screen()).rooms.elementAt(index);
    }

    @Test
    public void roomsEntryRefusalsLiveSeatsAndLogout() throws Exception {
        login("alice", "1234");
        assertEquals(3, ((RoomListScreen) screen()).rooms.size());
        long[] stakes = {10, 100, 2000};
        for (int i = 0; i < 3; i++) {
            assertEquals(stakes[i], room(i).timestamp);
            assertEquals(24, room(i).count);
        }
        // Both taps hit the same point below the three rooms, and the assertion after them
        // requires selectedRoom to stay 0.
        for (int tap = 0; tap < 2; tap++) {
            GameCanvas.getInstance().pointerPressed(120, 260);
            nextFrames(2);
        }
        assertEquals("taps below the last room choose none", 0, RoomListScreen.selectedRoom);
        enterRoom();
        assertEquals(24, ((TableGridScreen) screen()).tables.size());
        press(SOFT_RIGHT);
        waitFor("the lobby", () -> screen() instanceof RoomListScreen);

        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitForDialog("Xin lỗi, số coin bạn có không đủ để vào phòng này");
        press(SOFT_LEFT);

        List<TestPlayer> players = new ArrayList<>();
        for (int i = 1; i <= 48; i++) {
            TestPlayer p = TestPlayer.login("p" + i, "1234");
            p.send("3#p" + i + "#2");
            // Player i sits at table (i + 1) / 2, so p1 and p2 take table 1 and p47 and p48 take
            // table 24.
            p.send("10#p" + i + "#" + ((i + 1) / 2) + "#2");
            players.add(p);
        }
        // Once seated, room 2 reports 48 players in slot and 0 free tables in count.
        waitFor("room 2 full", () -> room(1).slot == 48 && room(1).count == 0);
        assertEquals(0, room(0).slot);
        press(UP);
        press(FIRE);
        waitForDialog("Hiện nay phòng đã hết bàn");
        press(SOFT_LEFT);

        press(SOFT_RIGHT);
        waitForDialog(UiText.getExitConfirm());
        press(SOFT_LEFT);
        waitFor("the login screen", () -> screen() instanceof LoginScreen);
        TestPlayer.login("alice", "1234").close();
        for (TestPlayer p : players) {
            p.close();
        }
    }
}
