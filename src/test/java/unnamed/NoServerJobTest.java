package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 1 without a server, and the login form's own check: empty fields, then the wait and the connection error. */
public class NoServerJobTest extends MidletHarness {

    @BeforeClass
    public static void startAll() throws Exception {
        start();
    }

    @Test
    public void loginWaitsThenShowsTheConnectionError() throws Exception {
        press(FIRE);
        waitForDialog("Bạn Chưa Nhập Đủ Thông Tin");
        press(FIRE);
        waitFor("the dialog to close", () -> !screen().dialogOpen);

        type("alice");
        press(DOWN);
        type("1234");
        press(FIRE);
        waitForDialog(UiText.getPleaseWait());
        assertEquals("", KeyCipher.extractKey);
        assertTrue(screen().dialogTimer > 1000);
        screen().dialogTimer = 0;
        waitForDialog(UiText.getGprsError());
    }
}
