/*
 * Checks start-up through to the login screen, from the 32-character session key to that screen's
 * soft keys and fields, then checks that keys sent under two alternative keypad flags still reach
 * the screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 1: start, splash, connect, the session key, the login screen; the keys of other keypads. */
public class StartJobTest extends MidletHarness {

    @BeforeClass
    public static void startAll() throws Exception {
        start("alice:1234");
    }

    @Test
    public void startConnectsAndShowsTheLoginScreen() throws Exception {
        // The connection's last message is the 32-character key, and the same string is held in
        // KeyCipher.extractKey.
        waitFor("the session key", () -> ServerConnection.lastMessage.length() == 32);
        assertEquals(KeyCipher.extractKey, ServerConnection.lastMessage);
        LoginScreen login = (LoginScreen) screen();
        assertEquals("Menu", login.leftKey.text);
        assertEquals("Đăng nhập", login.centerKey.text);
        assertTrue(login.items.contains(LoginScreen.accountField));
        assertTrue(login.items.contains(LoginScreen.passwordField));
        assertEquals("Nhớ lại", LoginScreen.rememberBox.label);
    }

    @Test
    public void keysOfOtherKeypadLayoutsReachTheScreen() throws Exception {
        GameCanvas.gameKeyMode = true;
        // With gameKeyMode on, key 6 must move focus from the account field to the password field.
        press(6);
        GameCanvas.gameKeyMode = false;
        assertTrue(screen().isFocused(LoginScreen.passwordField));
        GameCanvas.softKeyLayout = true;
        // With softKeyLayout on, pressing and releasing key 21 must leave keyDown[17] cleared.
        press(21);
        GameCanvas.softKeyLayout = false;
        assertEquals(false, GameCanvas.keyDown[17]);
        press(SOFT_RIGHT);
    }
}
