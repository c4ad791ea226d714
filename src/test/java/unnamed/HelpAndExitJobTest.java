/*
 * Drives the emulated MIDlet with key presses only. Two DOWNs in the login menu reach the help
 * entry and one UP reaches Exit. The help screen must hold one item per help section, and moving
 * to a later section must scroll the panel before SOFT_RIGHT returns to login.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 4: login Menu > Hướng dẫn scrolls its sections and closes back to login; Menu > Thoát ends the MIDlet. */
public class HelpAndExitJobTest extends MidletHarness {

    @BeforeClass
    public static void startAll() throws Exception {
        start();
    }

    @Test
    public void helpScrollsAndClosesThenExitEndsTheMidlet() throws Exception {
        press(SOFT_LEFT);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitFor("the help screen", () -> screen() instanceof HelpScreen);
        HelpScreen help = (HelpScreen) screen();
        assertEquals(HelpScreen.helpContents.length, help.items.size());
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        // Four DOWNs from the first section leave the fifth one chosen, index 4.
        assertEquals(4, help.selectedIndex);
        waitFor("the sections to scroll", () -> help.originY > 0);
        press(SOFT_RIGHT);
        waitFor("the login screen", () -> screen() instanceof LoginScreen);

        press(SOFT_LEFT);
        press(UP);
        press(FIRE);
        waitFor("the MIDlet to end", () -> !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof gui.MainMidlet));
    }
}
