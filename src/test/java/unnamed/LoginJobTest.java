/*
 * Runs in name order because b_ starts from the fields a_ leaves behind: "nobody" in the name
 * field and "1234" in the password. The clearField counts match those lengths. a_ holds a second
 * alice session open to get the in-use refusal. b_ ticks the remember option, logs in, and checks
 * that record store CARD and a new LoginScreen both carry bob and 1234.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import gui.MainMidlet;

/** Job 2: log in; wrong password, already logged in and unknown user each get their message; "Nhớ lại". */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginJobTest extends MidletHarness {

    @BeforeClass
    public static void startAll() throws Exception {
        start("alice:1234", "bob:1234");
    }

    private static void clearField(int length) throws InterruptedException {
        for (int i = 0; i < length; i++) {
            press(CLEAR);
        }
    }

    @Test
    public void a_refusalsGetTheirMessages() throws Exception {
        type("alice");
        press(DOWN);
        type("9999");
        press(FIRE);
        waitForDialog("Tên đăng nhập hoặc password không đúng");
        press(FIRE);

        try (TestPlayer other = TestPlayer.login("alice", "1234")) {
            // Wipes the "9999" typed earlier.
            clearField(4);
            type("1234");
            press(FIRE);
            waitForDialog("Username đang được sử dụng");
            press(FIRE);
        }
        press(UP);
        clearField(5);
        type("nobody");
        press(FIRE);
        waitForDialog("Xin vui lòng đăng ký trước khi đăng nhập");
        press(FIRE);
        assertEquals(LoginScreen.class, screen().getClass());
    }

    @Test
    public void b_loginWithRememberKeepsNameAndPasswordForTheNextStart() throws Exception {
        clearField(6);
        type("bob");
        press(DOWN);
        clearField(4);
        type("1234");
        press(DOWN);
        // DOWN and FIRE mark the remember option, then UP and FIRE submit.
        press(FIRE);
        press(UP);
        press(FIRE);
        waitFor("the lobby", () -> screen() instanceof RoomListScreen);
        assertEquals("bob", MainMidlet.loadRecord("CARD").username);
        assertEquals("1234", MainMidlet.loadRecord("CARD").password);
        new LoginScreen();
        assertEquals("bob", LoginScreen.accountField.getText());
        assertEquals("1234", LoginScreen.passwordField.getText());
    }
}
