/*
 * Exercises TextField on its own: characters and key codes go straight to handleAction, and the
 * tests read back the text and the soft-key state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The text field: typed characters, its length limit, digits-only mode, delete and the Clear key. */
public class TextFieldTest {

    private static void type(TextField field, String text) {
        for (int i = 0; i < text.length(); i++) {
            field.handleAction(text.charAt(i));
        }
    }

    @Test
    public void lengthLimitDigitsOnlyAndDelete() {
        // Limit 4 in mode 1: from '09a8-765' the letter and dash are dropped and typing stops at
        // four digits, giving '0987'.
        TextField phone = new TextField("", 4, 1);
        type(phone, "09a8-765");
        assertEquals("0987", phone.getText());
        phone.handleAction(19);
        assertEquals("098", phone.getText());
        phone.rightKey.callback.perform();
        assertEquals("09", phone.getText());
        assertEquals(UiText.getClear(), phone.rightKey.text);
    }

    @Test
    public void navigationAndSoftKeysPassOnOthersDoNot() {
        TextField field = new TextField("ab", 10, 2);
        // Each of these codes is consumed (returns true) without editing the text; 14 returns
        // false.
        for (int key : new int[] {12, 13, 16, 17, 18}) {
            assertTrue(field.handleAction(key));
        }
        assertEquals(false, field.handleAction(14));
        assertEquals("ab", field.getText());
    }

    @Test
    public void noClearKeyWhereThePhoneMapsItsOwn() {
        // Layout mode is static, so the finally block restores mode 2 for tests that run
        // afterwards.
        TextField.setLayoutMode(1);
        try {
            assertNull(new TextField("", 10, 0).rightKey);
        } finally {
            TextField.setLayoutMode(2);
        }
    }
}
