/*
 * Logs one client in as alice once, and every test shares that session. Each test starts from the
 * lobby with no dialog open, opens a lobby menu entry through menu(n) and returns with SOFT_RIGHT.
 * The tests write server account fields directly to set the coins and records they check, so they
 * do not depend on each other's values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 13 to 17 from the lobby menu: profile, avatar shop, top 10, coin shop, music. */
public class LobbyMenuJobsTest extends MidletHarness {

    @BeforeClass
    public static void startAll() throws Exception {
        // Ten accounts, so the top-ten list is exactly full.
        start("alice:1234", "bob:1234", "carol:1234", "p1:1", "p2:1", "p3:1", "p4:1", "p5:1", "p6:1", "p7:1");
        login("alice", "1234");
    }

    @Before
    public void inTheLobby() throws Exception {
        waitFor("the lobby", () -> screen() instanceof RoomListScreen && !screen().dialogOpen);
    }

    private static void backToLobby() throws Exception {
        press(SOFT_RIGHT);
        waitFor("the lobby", () -> screen() instanceof RoomListScreen);
    }

    @Test
    public void profileShowsNameCoinsAndRecord() throws Exception {
        server.account("alice").wins = 3;
        server.account("alice").draws = 1;
        menu(2);
        // Waiting for the name alice ensures the server reply has filled userInfo before the
        // fields are read.
        waitFor("the profile", () -> screen() instanceof ProfileScreen && ((ProfileScreen) screen()).userInfo.name.equals("alice"));
        UserInfo info = ((ProfileScreen) screen()).userInfo;
        assertEquals(server.account("alice").coins, info.coins);
        assertEquals("3", info.wins);
        assertEquals("0", info.losses);
        assertEquals("1", info.draws);
        backToLobby();
    }

    @Test
    public void avatarShopBuysRefusesOwnedAndTooExpensive() throws Exception {
        server.account("alice").coins = 1000;
        menu(3);
        waitFor("the avatar shop", () -> screen() instanceof AvatarShopScreen);
        press(FIRE);
        waitForDialog("Bạn muốn mua avatar ?");
        press(SOFT_RIGHT);
        waitForDialog("Mua Avatar thành công");
        // After buying from 1000 coins, LoginScreen.lastLoginTime must reach 900 and retryCount 1.
        waitFor("the coins shown", () -> LoginScreen.lastLoginTime == 900 && LoginScreen.retryCount == 1);
        press(FIRE);
        press(FIRE);
        press(SOFT_RIGHT);
        waitForDialog("Avatar này hiện đang là của bạn!");
        press(FIRE);
        // Coins are lowered before two DOWNs choose another avatar. The refusal must then leave
        // the account at 250.
        server.account("alice").coins = 250;
        press(DOWN);
        press(DOWN);
        press(FIRE);
        press(SOFT_RIGHT);
        waitForDialog("Xin lỗi, số coin bạn có không đủ để mua");
        press(FIRE);
        assertEquals(250, server.account("alice").coins);
        backToLobby();
    }

    @Test
    public void topTenListsTheRichestFirst() throws Exception {
        server.account("bob").coins = 5000;
        server.account("carol").coins = 10;
        menu(4);
        waitFor("the top 10", () -> screen() instanceof PlayerListScreen && ((PlayerListScreen) screen()).players.size() == 10);
        PlayerListScreen top = (PlayerListScreen) screen();
        assertEquals("bob", ((UserInfo) top.players.elementAt(0)).name);
        assertEquals(5000, ((UserInfo) top.players.elementAt(0)).coins);
        assertEquals("carol", ((UserInfo) top.players.elementAt(9)).name);
        for (int i = 0; i < 5; i++) {
            press(DOWN);
        }
        waitFor("the list scrolled", () -> top.originY == Math.min(top.targetY, top.maxOriginY));
        // Rows are 50 pixels tall from y 20, so the sixth row's top is 270 minus originY. With
        // originY 150 it is 120, and centerY must lie in 120 to 169.
        int rowTop = 20 + 5 * 50 - top.originY;
        assertTrue("the chosen row at the centre", rowTop <= GameCanvas.centerY && GameCanvas.centerY < rowTop + 50);
        backToLobby();
    }

    @Test
    public void coinShopSendsTheSmsAndCreditsNothing() throws Exception {
        int coins = server.account("alice").coins;
        // Emptying the emulator's sent list makes element 0 this test's message.
        org.microemu.cldc.sms.Connection.sent.removeAllElements();
        menu(1);
        waitFor("the coin shop", () -> screen() instanceof CoinShopScreen);
        press(FIRE);
        waitForDialog("8577");
        press(SOFT_LEFT);
        waitForDialog("Tin nhắn đã được gửi");
        // The emulator records the address and the body joined by a space.
        assertEquals("sms://8577 NAP alice", org.microemu.cldc.sms.Connection.sent.elementAt(0));
        assertEquals(coins, server.account("alice").coins);
        press(FIRE);
        backToLobby();
    }

    @Test
    public void musicStartsAndStops() throws Exception {
        menu(5);
        waitFor("the music", () -> GameController.musicOn == 1);
        // Reflection reaches AudioPlayer's private instance and its Player to read the playback
        // state.
        Field instance = AudioPlayer.class.getDeclaredField("instance");
        Field player = AudioPlayer.class.getDeclaredField("player");
        instance.setAccessible(true);
        player.setAccessible(true);
        Player midi = (Player) player.get(instance.get(null));
        assertEquals(Player.STARTED, midi.getState());
        press(SOFT_LEFT);
        // While music plays, the sixth menu entry reads "Tắt âm thanh".
        assertEquals("Tắt âm thanh", screen().itemTexts[5]);
        for (int i = 0; i < 5; i++) {
            press(DOWN);
        }
        press(FIRE);
        assertEquals(0, GameController.musicOn);
        assertEquals(false, midi.getState() == Player.STARTED);
    }
}
