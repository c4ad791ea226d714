/*
 * Feeds server replies straight into the network dispatcher, with no server running and the user
 * name set by hand, then checks the screen fields each reply changes. Taps and key presses are
 * mixed in to test the move rules on the board. The tests run in name order and share one game
 * screen, so the opponent, the board and the mark that one test leaves carry into the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The client's rules under the jobs, driven by server replies through ServerConnection.dispatch as
 * MessageReceiver hands them on: each message reply kind, whose turn it is after each move, the
 * second-move rule, the result and scores read by mark, the opponent leaving before and during a game,
 * a chat box left open when a game starts, seat counts after an empty room list.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReplyRulesTest extends MidletHarness {

    @BeforeClass
    public static void startAll() throws Exception {
        // With no accounts no server is started, but start still waits for the login screen.
        start();
        LoginScreen.currentUser = "alice";
        // The avatar reply carries raw PNG bytes; read as ISO-8859-1 each byte becomes one char,
        // and reply encodes them back the same way, so the bytes arrive unchanged.
        try (InputStream png = ReplyRulesTest.class.getResourceAsStream("/avt/0.png")) {
            reply("18", "18#0#0#" + new String(png.readAllBytes(), "ISO-8859-1"));
        }
    }

    private static void reply(String cmd, String data) {
        // Only reply "18" needs this byte-exact encoding; every other reply uses the platform
        // charset.
        byte[] bytes = cmd.equals("18") ? data.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1) : data.getBytes();
        // Dispatch runs on the test thread, and the assertions after each reply rely on it having
        // taken effect by the time it returns.
        GameCanvas.getInstance().network.dispatch(new NamedData(cmd, bytes));
    }

    private static GomokuScreen game() {
        return (GomokuScreen) screen();
    }

    /** A tap on a board cell. */
    private static void tap(int col, int row) {
        // Calls the screen's handler directly, without the canvas, so no frame passes before the
        // result is checked.
        game().handlePress(game().boardLeft + col * 10 + 5, game().halfHeight - 92 + row * 10 + 5);
    }

    @Test
    public void a_eachMessageReplyShowsItsText() throws Exception {
        String[][] replies = {
            {"0", "1", "Chúc mừng! Bạn đã đăng ký thành công!"},
            {"0", "2", "Tên này đã được sử dụng"},
            {"0", "0", "Vui lòng nhập đủ thông tin"},
            {"1-", "0", "Tên đăng nhập hoặc password không đúng"},
            {"1-", "2", "Username đang được sử dụng"},
            {"8+", "0", "User đã tồn tại trong danh sách bạn"},
            {"8+", "1", "User được add thành công"},
            {"19", "1", "Mua Avatar thành công"},
            {"19", "0", "số coin bạn có không đủ để mua"},
            {"19", "2", "Avatar này hiện đang là của bạn!"},
            {"10", "2", "Bàn bị khóa"},
            {"10", "3", "Hết chỗ"},
            {"4", "2#bob", "bob đã vào bàn"},
            {"4", "3#bob", "bob khác phòng"},
            {"4", "4#bob", "bob đã được người khác mời rồi"},
            {"4", "5#", "Bàn đã đủ người"},
            {"4", "6#bob", "bob chưa vào phòng"},
            {"4", "0...", "Người mời đã logout ra khỏi hệ thống"},
            {"4", "1...", "Không mời được"},
            {"4*", "alice#bob", "bob đã từ chối lời mời"},
        };
        // Closing the dialog first means dialogText reads only what this reply opened; the
        // assertion message names the reply.
        for (String[] r : replies) {
            screen().dialogOpen = false;
            reply(r[0], r[1]);
            assertEquals(r[0] + "#" + r[1], true, dialogText().contains(r[2]));
        }
        screen().dialogOpen = false;
    }

    @Test
    public void b_firstPlayerTurnsAndTheSecondMoveRule() throws Exception {
        reply("10+", "bob#1000#0");
        // As first player the client places the centre stone itself and waits; the opponent's move
        // then gives it the turn.
        reply("11", "1|alice");
        assertEquals(1, GomokuScreen.myMark);
        assertEquals(1, game().board[7][7]);
        assertEquals(false, game().myTurn);
        assertEquals(2, game().flagChess);

        reply("5", "0|0|2");
        assertEquals(true, game().myTurn);
        assertEquals(1, game().flagChess);
        // (6,8) is refused for the first player's second stone, while (4,8) further out is
        // accepted.
        tap(6, 8);
        assertEquals(0, game().board[6][8]);
        assertEquals(true, dialogText().contains("Nước đánh không hợp lệ"));
        press(SOFT_LEFT);
        tap(4, 8);
        assertEquals(1, game().board[4][8]);
        assertEquals(false, game().myTurn);

        reply("5", "1|0|2");
        // A press on the board's right edge and one at 150 pixels down, the end of 15 rows of 10,
        // come before the tap, which must still place the third stone.
        game().handlePress(game().boardRight, game().halfHeight - 92 + 5);
        game().handlePress(game().boardLeft + 5, game().halfHeight - 92 + 150);
        tap(6, 8);
        assertEquals("from the third move on the centre is free", 1, game().board[6][8]);
    }

    @Test
    public void c_secondPlayerPlaysTheCentreAndResultsReadByMark() throws Exception {
        // As second player the client gets no centre stone; (7,7) stays empty until the opponent's
        // move arrives.
        reply("11", "0|bob");
        assertEquals(2, GomokuScreen.myMark);
        assertEquals(false, game().myTurn);
        assertEquals(0, game().board[7][7]);
        reply("5", "7|7|1");
        // (6,6) is accepted here, so the second-move rule bears only on the first player.
        tap(6, 6);
        assertEquals(2, game().board[6][6]);

        // The fields are the result, the effect code, its column and row, then two scores by mark:
        // with mark 2 the client's score is the sixth field, 7, and the opponent's the fifth, 4.
        reply("6", "1|xt|2|3|4|7");
        assertEquals(1, game().gameResult);
        assertEquals(7, game().myScore);
        assertEquals(4, game().oppScore);
        assertEquals("xt", game().effect.code);
        assertEquals(3, game().effect.row);

        // Switching to mark 1 swaps the scores, so myScore now reads the fifth field, 4.
        GomokuScreen.myMark = 1;
        reply("6", "0|hd|2|3|4|7");
        assertEquals(0, game().gameResult);
        assertEquals(4, game().myScore);
        assertEquals(7, game().oppScore);

        // Result 2 carries no line, so the effect has no frames.
        reply("6", "2#");
        assertEquals(2, game().gameResult);
        assertNull(game().effect.frames);
    }

    @Test
    public void d_opponentLeavesBeforeAndDuringAGame() throws Exception {
        // Before a game, the opponent leaving clears the name and makes the client host with no
        // result; during a game the same reply counts as a win.
        reply("10+", "bob#1000#0");
        GomokuScreen.isHost = false;
        reply("10-", "2");
        assertEquals("", game().oppName);
        assertEquals(true, GomokuScreen.isHost);
        assertEquals(-1, game().gameResult);

        reply("10+", "bob#1000#0");
        reply("11", "0|bob");
        reply("10-", "1");
        assertEquals(1, game().gameResult);
        assertEquals("Thắng", game().effect.code);
        assertEquals(0, game().myScore);
        assertEquals("", game().oppName);
    }

    @Test
    public void e_aChatBoxOpenWhenTheGameStartsLeavesTheKeysWorking() throws Exception {
        reply("10+", "bob#1000#0");
        // A letter typed before the game starts leaves input open when the start reply arrives;
        // SOFT_RIGHT must still reach the game, bringing up the same dialog twice.
        type("h");
        reply("11", "0|bob");
        press(SOFT_RIGHT);
        waitForDialog("Bạn sẽ bị trừ tiền");
        press(SOFT_RIGHT);
        press(SOFT_RIGHT);
        waitForDialog("Bạn sẽ bị trừ tiền");
        press(SOFT_RIGHT);
    }

    @Test
    public void f_seatCountsAfterAnEmptyRoomListLeaveTheLobbyEmpty() {
        // Reply "1" with an empty list brings up the lobby; the seat counts for three rooms that
        // follow must not add any rows.
        reply("1", "#...");
        reply("3-", "1,2,23|2,0,24|3,0,24");
        assertEquals(0, ((RoomListScreen) screen()).rooms.size());
    }
}
