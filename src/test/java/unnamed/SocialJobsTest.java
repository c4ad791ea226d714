/*
 * Puts five other clients around the player, some only in the room and some seated, and drives the
 * room's player list and the friend list built from it. It covers adding friends, statuses that
 * follow seats and logins, a profile, invitations refused for each reason, one left unanswered
 * until it ends, and invitations answered both ways from either side. The tests run in name order
 * and carry state over: the friends added in the first test fill the second's list, and the
 * clients' room and seat changes stay for later tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 10, 11 and 12: the friend list, the players in the room, invitations and each refusal reason. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialJobsTest extends MidletHarness {

    private static TestPlayer bob, carol, dave, eve, frank;

    @BeforeClass
    public static void startAll() throws Exception {
        start("alice:1234", "bob:1234", "carol:1234", "dave:1234", "eve:1234", "frank:1234");
        login("alice", "1234");
        enterRoom();
        sitDown();
        // Table 0 means entering the room without sitting; dave and eve sit at tables 2 and 3.
        bob = enter("bob", 0);
        carol = enter("carol", 0);
        dave = enter("dave", 2);
        frank = enter("frank", 0);
        eve = enter("eve", 3);
    }

    private static TestPlayer enter(String name, int table) throws Exception {
        TestPlayer p = TestPlayer.login(name, "1234");
        p.send("3#" + name + "#1");
        // Each client waits for its replies before the next enters; indexes 0 and 2 below read bob
        // and dave, in entry order.
        p.expect("3#");
        if (table > 0) {
            p.send("10#" + name + "#" + table + "#1");
            p.expect("10#1");
        }
        return p;
    }

    private static UserListScreen list() {
        return (UserListScreen) screen();
    }

    private static String user(int index) {
        UserInfo u = (UserInfo) list().users.elementAt(index);
        // Joins name and status with a space, e.g. "dave PlayGame".
        return u.name + " " + u.status;
    }

    private static void openList(int menuIndex, int size) throws Exception {
        menu(menuIndex);
        // Waiting on the size as well as the screen keeps a test from reading a list that is still
        // being filled.
        waitFor("the list", () -> screen() instanceof UserListScreen && list().users.size() == size);
    }

    private static void closeList() throws Exception {
        press(SOFT_RIGHT);
        waitFor("the table", () -> screen() instanceof GomokuScreen);
    }

    private static void inviteRefused(int down, String reason) throws Exception {
        for (int i = 0; i < down; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitForDialog(reason);
        press(FIRE);
    }

    @Test
    public void a_playersInTheRoomAddFriendAndInvite() throws Exception {
        // Adds bob, then carol one DOWN later and frank two more DOWN later; adding bob twice gets
        // the already-listed answer, and UP puts the cursor on dave, refused because he is seated.
        openList(1, 5);
        assertEquals("bob Online", user(0));
        assertEquals("dave PlayGame", user(2));
        press(SOFT_LEFT);
        waitForDialog("User được add thành công");
        press(FIRE);
        press(SOFT_LEFT);
        waitForDialog("User đã tồn tại trong danh sách bạn");
        press(FIRE);
        press(DOWN);
        press(SOFT_LEFT);
        waitForDialog("User được add thành công");
        press(FIRE);
        press(DOWN);
        press(DOWN);
        press(SOFT_LEFT);
        waitForDialog("User được add thành công");
        press(FIRE);
        press(UP);
        inviteRefused(0, "dave đã vào bàn. Không mời được");
        closeList();
    }

    @Test
    public void b_friendListKeptCurrentProfileRefusalsAndRemove() throws Exception {
        // The three friends added in the first test, in the order bob, carol, frank.
        openList(0, 3);
        assertEquals("bob Online", user(0));
        bob.send("10#bob#4#1");
        waitFor("bob seated", () -> user(0).equals("bob PlayGame"));
        // Bob's status follows his seat: PlayGame while he sits at table 4, Online again once he
        // stands.
        bob.send("10-#bob#4#1");
        waitFor("bob up again", () -> user(0).equals("bob Online"));

        menu(1);
        waitFor("bob's profile", () -> screen() instanceof ProfileScreen && ((ProfileScreen) screen()).userInfo.name.equals("bob"));
        press(SOFT_RIGHT);
        waitFor("the friend list", () -> screen() instanceof UserListScreen);

        carol.send("3#carol#2");
        // The cursor moves from bob to carol, then from carol to frank; frank shows Offline once
        // closed and Online after logging in again without a room, and each case gets its own
        // refusal.
        inviteRefused(1, "carol khác phòng. Không mời được");
        frank.close();
        waitFor("frank offline", () -> user(2).equals("frank Offline"));
        inviteRefused(1, "frank không online. Không mời được");
        frank = TestPlayer.login("frank", "1234");
        waitFor("frank online", () -> user(2).equals("frank Online"));
        inviteRefused(0, "frank chưa vào phòng. Không được mời");
        eve.send("4#eve#bob");
        bob.expect("4#eve");
        // DOWN from frank, the last entry, wraps to bob, who is now held by eve's invitation; bob
        // then declines it, which frees him.
        inviteRefused(1, "bob đã được người khác mời rồi");
        bob.send("4-#bob#eve");

        menu(0);
        waitForDialog("Có chắc chắn là bạn sẽ xóa user này khỏi danh sách bằng hữu");
        // On this confirmation it is the right soft key that removes the friend.
        press(SOFT_RIGHT);
        waitForDialog("Bạn đã xóa [bob]");
        waitFor("bob removed", () -> list().users.size() == 2);
        press(FIRE);
        closeList();
    }

    @Test
    public void c_invitationLeftUnansweredEndsWithClose() throws Exception {
        carol.send("3#carol#1");
        carol.expect("3#");
        // With carol back in the room there are four others, and one DOWN picks carol, as the
        // invitation she receives confirms.
        openList(1, 4);
        press(DOWN);
        press(FIRE);
        carol.expect("4#alice");
        // A busy machine's slow frames: the countdown outlasts the server's 15 s.
        list().inviteCountdown = 17;
        // After 16 s the dialog shows the count at 0, and FIRE closes it.
        Thread.sleep(16000);
        waitForDialog("Đang mời carol 0");
        press(FIRE);
        nextFrames(2);
        assertEquals("Đóng closes the ended invitation", false, screen().dialogOpen);
        carol.send("4+#carol#alice");
        // The late acceptance is answered with the 4#1... reply kind, and the player stays on the
        // list without being seated.
        assertEquals("4#1...", carol.expect("4#"));
        nextFrames(4);
        assertEquals("not seated", true, screen() instanceof UserListScreen && !screen().dialogOpen);
        closeList();
        // Carol moves to room 2, so later lists do not count her.
        carol.send("3#carol#2");
        carol.expect("3#");
    }

    @Test
    public void d_invitationsRefusedAndAccepted() throws Exception {
        frank.send("3#frank#1");
        openList(1, 4);
        // FIRE on index 0 invites bob; after his refusal, UP from there wraps to frank, the last
        // entry.
        press(FIRE);
        assertEquals("4#alice", bob.expect("4#"));
        bob.send("4-#bob#alice");
        waitForDialog("bob đã từ chối lời mời");
        press(FIRE);
        press(UP);
        press(FIRE);
        frank.expect("4#alice");
        frank.send("4-#frank#alice");
        waitForDialog("frank đã từ chối lời mời");
        press(FIRE);
        closeList();

        press(SOFT_RIGHT);
        waitForDialog("Bạn có muốn thoát khỏi bàn?");
        press(SOFT_LEFT);
        waitFor("the tables", () -> screen() instanceof TableGridScreen);
        // Bob invites from table 5: refusing sends him 4-#alice, and accepting sends 4+ with table
        // 5 and seats the player as guest, chosenTable 4 being table 5's index.
        bob.send("10#bob#5#1");
        bob.expect("10#1");
        bob.send("4#bob#alice");
        waitForDialog("bob đang mời bạn đánh");
        assertEquals(true, GameController.inviteActive);
        press(SOFT_RIGHT);
        assertEquals("4-#alice", bob.expect("4-#"));
        bob.send("4#bob#alice");
        waitForDialog("bob đang mời bạn đánh");
        press(SOFT_LEFT);
        assertEquals("4+#bob#alice#5#1", bob.expect("4+#"));
        waitFor("a seat at bob's table", () -> screen() instanceof GomokuScreen && ((GomokuScreen) screen()).oppName.equals("bob"));
        assertEquals(false, GomokuScreen.isHost);
        assertEquals(4, TableGridScreen.chosenTable);

        openList(1, 4);
        press(UP);
        // With bob seated beside her the table is full, so frank, on the last row, is refused.
        inviteRefused(0, "Bàn đã đủ người. Không được mời");

        // bob leaves while alice's list is open; frank then accepts and stays on her table.
        bob.send("10-#bob#5#1");
        // Waits for bob's room reply after he stands, so the seat is free before frank is invited.
        bob.expect("3#");
        press(FIRE);
        frank.expect("4#alice");
        frank.send("4+#frank#alice");
        waitFor("frank at alice's table", () -> screen() instanceof GomokuScreen && ((GomokuScreen) screen()).oppName.equals("frank"));
        // Two more frames check that frank stays, and with bob gone the player is now host.
        nextFrames(2);
        assertEquals("frank", ((GomokuScreen) screen()).oppName);
        assertEquals(true, GomokuScreen.isHost);
    }
}
