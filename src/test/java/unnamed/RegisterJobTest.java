/*
 * Fills the registration form in two ways. First it sets the fields directly and calls
 * buildRegistrationData once for each input rule. Then it types by key all the way to the server,
 * where a wrong security code, a taken name and a success each bring their own dialog. The tests
 * run in name order because the second opens the form from the login screen the first returns to.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 3: register through the captcha form; the form's own checks; the new account logs in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegisterJobTest extends MidletHarness {

    @BeforeClass
    public static void startAll() throws Exception {
        start("alice:1234");
    }

    private static String captcha() {
        // The MIDlet is the server's only client in this class, so the first client's captcha is
        // the one its form has to match.
        return server.clients.get(0).captcha;
    }

    private static RegisterScreen openForm() throws Exception {
        menu(1);
        waitFor("the register form", () -> screen() instanceof RegisterScreen);
        return (RegisterScreen) screen();
    }

    private static void set(TextField field, String text) {
        // Relies on action 19 removing one character each time until the field is empty; the new
        // text then goes in one character code at a time.
        while (field.getText().length() > 0) {
            field.handleAction(19);
        }
        for (int i = 0; i < text.length(); i++) {
            field.handleAction(text.charAt(i));
        }
    }

    @Test
    public void a_formChecksEveryField() throws Exception {
        RegisterScreen form = openForm();
        // Each row has one bad field among valid ones, with the expected message fragment last;
        // the security code is set once, before the loop.
        String[][] cases = {
            {"", "abcd", "Carol Tran", "0912", "c@x.vn", "Vui lòng nhập 'Tên đăng nhập'"},
            {"abc", "abcd", "Carol Tran", "0912", "c@x.vn", "phải có ít nhất 4 ký tự"},
            {"ab#c", "abcd", "Carol Tran", "0912", "c@x.vn", "không được có ký tự đặc biệt"},
            {"carol", "", "Carol Tran", "0912", "c@x.vn", "Vui lòng nhập Mật khẩu"},
            {"carol", "ab_c", "Carol Tran", "0912", "c@x.vn", "Mật khẩu không được có ký tự đặc biệt"},
            {"carol", "abcd", "Car", "0912", "c@x.vn", "Chiều dài tên thật"},
            {"carol", "abcd", "Carol Tran", "0912", "c x@vn", "Email không đúng"},
            {"carol", "abcd", "Carol Tran", "0912", "carol.vn", "Email không đúng"},
            {"carol", "abcd", "Carol Tran", "", "c@x.vn", "Vui lòng nhập số điện thoại"},
        };
        set(form.securityCodeField, "1234");
        for (String[] c : cases) {
            set(form.usernameField, c[0]);
            set(form.passwordField, c[1]);
            set(form.fullNameField, c[2]);
            set(form.phoneField, c[3]);
            set(form.emailField, c[4]);
            // A failing check returns null and opens a dialog, and dialogOpen is reset after each
            // row, so dialogText reads "" until the next check opens a new one.
            assertNull(c[5], form.buildRegistrationData());
            assertEquals(true, dialogText().contains(c[5]));
            form.dialogOpen = false;
        }
        set(form.emailField, "c@x.vn");
        set(form.phoneField, "0912");
        // The last row left the phone empty, so phone and email are restored first; then 29-2 is
        // refused for 1990, not a leap year, and accepted for 1988.
        form.dayChoice.selectedText = "29";
        form.monthChoice.selectedText = "2";
        form.yearChoice.selectedText = "1990";
        assertNull(form.buildRegistrationData());
        assertEquals("Ngày không hợp lệ", dialogText());
        form.yearChoice.selectedText = "1988";
        // The valid record joins the fields with '#', writes the date as day-month-year and puts
        // the email before the phone.
        assertEquals("carol#abcd#Carol Tran#1#29-2-1988#c@x.vn#0912#1234", form.buildRegistrationData());
        form.dialogOpen = false;
        press(SOFT_LEFT);
        waitFor("the login screen", () -> screen() instanceof LoginScreen);
    }

    @Test
    public void b_registerThenLogIn() throws Exception {
        openForm();
        type("alice");
        press(DOWN);
        type("abcd");
        press(DOWN);
        type("Carol Tran");
        // Three DOWN presses pass the fields between the full name and the phone, and four after
        // the email reach the security code.
        for (int i = 0; i < 3; i++) {
            press(DOWN);
        }
        type("0912345678");
        press(DOWN);
        type("carol@x.vn");
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        String firstCode = captcha();
        // Any code other than the current one is wrong; after the refusal the server issues a new
        // captcha, as the next assertion checks.
        type(firstCode.equals("0000") ? "1111" : "0000");
        press(FIRE);
        waitForDialog("Sai mã bảo mật");
        assertEquals(false, firstCode.equals(captcha()));
        press(FIRE);

        RegisterScreen form = (RegisterScreen) screen();
        set(form.securityCodeField, "");
        // With the right code the name "alice", which already exists, now leads to the taken-name
        // dialog.
        type(captcha());
        press(FIRE);
        waitForDialog("Tên này đã được sử dụng");
        press(FIRE);

        set(form.usernameField, "");
        // Ten UP presses are enough to bring focus back to the cleared username field before the
        // new name goes in.
        for (int i = 0; i < 10; i++) {
            press(UP);
        }
        type("carol");
        press(FIRE);
        waitForDialog("Chúc mừng! Bạn đã đăng ký thành công!");
        press(FIRE);
        press(SOFT_LEFT);
        waitFor("the login screen", () -> screen() instanceof LoginScreen);
        login("carol", "abcd");
    }
}
