/*
 * Plays two whole games between the MIDlet's player and a second account driven as a raw socket
 * client. After setup seats both at one table, each game starts with both sides sending start; the
 * first player's centre stone goes out without input, and then moves alternate between keys or
 * pointer taps and the scripted replies. The first game checks that a second stone next to the
 * centre is refused and wins with five on row 2. In the second game the server account holds 15
 * coins, and the loss sends the player back to the lobby.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 7: both press Start, the opening stone in the centre, alternating moves, the second-move rule,
 * five in a row with its line, result, scores and coins; too few coins sends the player to the lobby.
 */
public class PlayJobTest extends MidletHarness {

    /**
     * The second account's socket client, which sends protocol lines and waits for forwarded lines
     * with a given prefix.
     */
    private static TestPlayer bob;

    @BeforeClass
    public static void startAll() throws Exception {
        start("alice:1234", "bob:1234");
        login("alice", "1234");
        enterRoom();
        sitDown();
        bob = TestPlayer.login("bob", "1234");
        // Enters the room and sits at table 1, the table the MIDlet's FIRE in the grid picked, so
        // the two become opponents.
        bob.send("3#bob#1");
        bob.send("10#bob#1#1");
        waitFor("the opponent", () -> game().oppName.equals("bob"));
    }

    private static GomokuScreen game() {
        return (GomokuScreen) screen();
    }

    private static void startGame() throws Exception {
        // A result of -1 and no running game are both required, so the second game waits until the
        // first game's result has been cleared.
        waitFor("the table ready", () -> screen() instanceof GomokuScreen && game().gameResult == -1 && !game().inGame);
        press(FIRE);
        waitForDialog("Đang đợi!");
        bob.send("11#bob#1#1");
        waitFor("the game", () -> game().inGame);
        // The first player's opening stone at (7,7) reaches the opponent as soon as the game
        // starts, with no key pressed.
        assertEquals("5#7|7|1", bob.expect("5#"));
    }

    private static void bobPlays(int col, int row) throws Exception {
        bob.send("5#bob#" + col + "|" + row + "#1#1");
        waitFor("alice's turn", () -> game().myTurn && game().board[col][row] == 2);
        assertEquals(1, game().flagChess);
    }

    /** Alice taps the cell; the stone goes to bob. */
    private static void aliceTaps(int col, int row) throws Exception {
        GomokuScreen g = game();
        // Cells are 10 pixels and the board's top sits 92 pixels above halfHeight, so the +5 hits
        // a cell's middle; (14,2) is boardLeft+145, halfHeight-67.
        GameCanvas.getInstance().pointerPressed(g.boardLeft + col * 10 + 5, g.halfHeight - 92 + row * 10 + 5);
        assertEquals(col + "|" + row + "|1", bob.expect("5#").substring(2));
        assertEquals(false, g.myTurn);
    }

    @Test
    public void playToFiveInARowThenLoseTheLastCoins() throws Exception {
        startGame();
        assertEquals(1, game().board[7][7]);
        assertEquals(2, game().flagChess);
        bobPlays(0, 0);
        // The cursor ends on (6,6), next to the centre, which the second-move rule refuses for the
        // first player's second stone.
        for (int i = 0; i < 6; i++) {
            press(RIGHT);
            press(DOWN);
        }
        press(FIRE);
        waitForDialog("Nước đánh không hợp lệ");
        press(SOFT_LEFT);
        assertEquals(0, game().board[6][6]);

        // Three LEFT and four UP move the cursor from (6,6) to (3,2), the first cell of the
        // winning row.
        press(LEFT);
        press(LEFT);
        press(LEFT);
        for (int i = 0; i < 4; i++) {
            press(UP);
        }
        // Alice fills (3,2) to (7,2) while bob answers at (0,2) to (0,5), which with his (0,0)
        // never makes five; each RIGHT steps one column.
        for (int col = 3; col <= 7; col++) {
            if (col > 3) {
                bobPlays(0, col - 2);
                press(RIGHT);
            }
            press(FIRE);
            assertEquals(col + "|2|1", bob.expect("5#").substring(2));
        }
        waitFor("the win", () -> game().gameResult == 1);
        // The effect holds the line's code and its first cell, (3,2).
        assertEquals("hn", game().effect.code);
        assertEquals(3, game().effect.col);
        assertEquals(2, game().effect.row);
        assertEquals(1, game().myScore);
        assertEquals(0, game().oppScore);
        waitFor("the coins", () -> LoginScreen.lastLoginTime == 1010);
        // Bob's copy of the result has 0 first for him, then the code, the start cell, and the two
        // scores 1 and 0.
        assertEquals("6#0|hn|3|2|1|0", bob.expect("6#"));

        // With 15 coins the next loss leaves 5, read below from LoginScreen.lastLoginTime, and the
        // player is sent out to the lobby.
        server.account("alice").coins = 15;
        startGame();
        // Alice's stones at (14,0), (14,2), (14,4) and (14,6) never touch, while bob builds column
        // 0 from rows 0 to 3; his (0,4) then makes five.
        for (int row = 0; row < 4; row++) {
            bobPlays(0, row);
            aliceTaps(14, row * 2);
        }
        bob.send("5#bob#0|4#1#1");
        waitFor("the lobby", () -> screen() instanceof RoomListScreen);
        waitForDialog("Bạn không đủ tiền để tiếp tục tham gia phòng này");
        assertEquals(5, LoginScreen.lastLoginTime);
        // The server also tells bob that alice has left.
        assertEquals("12#alice", bob.expect("12#"));
    }
}
