package unnamed;

import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.microemu.app.Headless;

import server.CaroServer;

/**
 * Runs the MIDlet in-process in MicroEmulator's Headless host (one per test JVM) against the
 * stand-in server, and presses keys on its GameCanvas the way the phone does.
 */
public abstract class MidletHarness {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;
    protected static CaroServer server;

    /** Starts the stand-in server with these accounts, then the MIDlet up to its login screen. */
    protected static void start(String... accounts) throws Exception {
        if (accounts.length > 0) {
            server = CaroServer.start(accounts);
        }
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "gui.MainMidlet"});
        waitFor("the login screen", () -> GameController.currentScreen instanceof LoginScreen);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        if (server != null) {
            server.stop();
        }
    }

    /** Presses and releases a key, each held until the game loop has run a whole frame over it. */
    protected static void press(int keyCode) throws InterruptedException {
        GameCanvas canvas = GameCanvas.getInstance();
        canvas.keyPressed(keyCode);
        nextFrames(2);
        canvas.keyReleased(keyCode);
        nextFrames(1);
    }

    protected static void nextFrames(int count) throws InterruptedException {
        int end = GameCanvas.frameCounter + count;
        long timeout = System.currentTimeMillis() + 2000;
        while (GameCanvas.frameCounter < end && System.currentTimeMillis() < timeout) {
            Thread.sleep(10);
        }
        Thread.sleep(30);
    }

    protected static void type(String text) throws InterruptedException {
        for (int i = 0; i < text.length(); i++) {
            press(text.charAt(i));
        }
    }

    protected static MenuPanel screen() {
        return GameController.currentScreen;
    }

    /** The text of the open dialog, its lines joined by spaces. */
    protected static String dialogText() throws Exception {
        java.lang.reflect.Field f = TimedMessageBox.class.getDeclaredField("lines");
        f.setAccessible(true);
        return screen().dialogOpen ? String.join(" ", (String[]) f.get(null)) : "";
    }

    protected static void waitForDialog(String text) throws Exception {
        waitFor("a dialog with " + text, () -> dialogText().contains(text));
    }

    /** Logs in from a new login screen, as a player types it, and waits for the lobby. */
    protected static void login(String name, String password) throws Exception {
        type(name);
        press(DOWN);
        type(password);
        press(FIRE);
        waitFor("the lobby", () -> screen() instanceof RoomListScreen);
    }

    /** From the lobby into the chosen room's tables. */
    protected static void enterRoom() throws Exception {
        press(FIRE);
        waitFor("the room's tables", () -> screen() instanceof TableGridScreen);
    }

    /** From the tables to a seat at the chosen one. */
    protected static void sitDown() throws Exception {
        press(FIRE);
        waitFor("a seat", () -> screen() instanceof GomokuScreen);
    }

    /** Opens the left soft key's menu and runs its entry at index. */
    protected static void menu(int index) throws InterruptedException {
        press(SOFT_LEFT);
        for (int i = 0; i < index; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    protected static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (condition.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }
}
