/*
 * Has alice watch a table where two scripted players are already mid-game. It checks that the
 * snapshot reaches her GameBoardScreen, then every later move, the win, one player leaving and
 * another joining. Finally she exits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 9: watch a table: the board so far, the players, each move, the result, leaves and joins; Thoát. */
public class WatchJobTest extends MidletHarness {

    @BeforeClass
    public static void startAll() throws Exception {
        start("alice:1234", "bob:1234", "carol:1234", "dave:1234");
        login("alice", "1234");
        enterRoom();
    }

    private static GameBoardScreen board() {
        return (GameBoardScreen) screen();
    }

    /**
     * Logs a player in, sends the room and table requests and blocks until a 10#1 reply, so the
     * next step sees him seated.
     */
    private static TestPlayer sit(String name) throws Exception {
        TestPlayer p = TestPlayer.login(name, "1234");
        p.send("3#" + name + "#1");
        p.send("10#" + name + "#1#1");
        p.expect("10#1");
        return p;
    }

    private static void move(TestPlayer p, int col, int row, int mark) throws Exception {
        p.send("5#" + p.name + "#" + col + "|" + row + "#1#1");
        waitFor("the move", () -> board().board[col][row] == mark);
    }

    @Test
    public void watchAGameFromTheMiddleToTheEnd() throws Exception {
        TestPlayer bob = sit("bob");
        TestPlayer carol = sit("carol");
        bob.send("11#bob#1#1");
        carol.send("11#carol#1#1");
        bob.expect("11#");
        // Two moves are played before alice watches, so the assertions below test the board
        // carried in the snapshot rather than live updates.
        bob.send("5#bob#7|7#1#1");
        carol.expect("5#");
        carol.send("5#carol#0|0#1#1");
        bob.expect("5#");

        press(SOFT_LEFT);
        waitFor("the watched table", () -> screen() instanceof GameBoardScreen);
        assertEquals("bob", board().nameLeft);
        assertEquals("carol", board().nameRight);
        assertEquals(1, board().board[7][7]);
        assertEquals(2, board().board[0][0]);

        // bob fills row 2 at columns 3 to 7. carol answers down column 0 at rows 1, 2 and 3, which
        // together with 0,0 gives her four, so at column 6 she plays 14,4 instead of a fifth.
        // bob's stone at column 7 ends the game with no reply.
        for (int col = 3; col <= 7; col++) {
            move(bob, col, 2, 1);
            if (col < 7) {
                move(carol, col == 6 ? 14 : 0, col - 2, 2);
            }
        }
        waitFor("the result", () -> board().winner == 1 && board().pendingMove != null);
        assertEquals("hn", board().pendingMove.code);
        assertEquals(1, board().scoreLeft);
        assertEquals(0, board().scoreRight);

        carol.send("10-#carol#1#1");
        waitFor("carol gone", () -> board().nameRight.equals(""));
        TestPlayer dave = sit("dave");
        waitFor("dave come", () -> board().nameRight.equals("dave"));
        press(SOFT_RIGHT);
        waitFor("the tables", () -> screen() instanceof TableGridScreen);
        bob.close();
        carol.close();
        dave.close();
    }
}
