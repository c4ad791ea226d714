/*
 * Runs the game's full-screen canvas and its fixed-rate loop, and turns raw key and pointer events
 * into shared static state. Key handlers write into two 21-slot boolean arrays, keyJustPressed and
 * keyDown. A background thread started by the constructor calls SplashScreen or GameController
 * once per frame according to screenState, then repaints. The constructor also sizes the screen
 * zones, creates the ServerConnection, starts connecting and resets to the splash state before
 * that thread starts. All of this state is static, so other classes read the key arrays and screen
 * metrics directly.
 */
package unnamed;

import gui.MainMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {

    /**
     * 0 selects the splash screen and 1 the GameController in both run and paint. Any other value
     * updates nothing and paints only the hint text.
     */
    public static int screenState;
    /**
     * Incremented once per frame and reset to 0 after passing 100000, so it suits periodic effects
     * but not absolute time.
     */
    public static int frameCounter = 0;
    /**
     * A one-element array, so the last code of 32 or above can be shared by reference. Nothing
     * here clears it.
     */
    public static int[] lastKeyCode = new int[1];
    /**
     * Slots 0–9 hold digits, 10 '*', 11 '#', and 12–20 the mapped negative and control codes.
     * Entries are set on press and cleared only by clearKeysPressed.
     */
    public static boolean[] keyJustPressed = new boolean[21];
    /**
     * Set on press and cleared on release, so it tracks which keys are currently held.
     */
    public static boolean[] keyDown = new boolean[21];
    public static boolean stopped;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /**
     * leftZoneEnd and rightZoneStart split the width into thirds for getTouchZone. For width 240
     * they are 80 and 160.
     */
    public static int leftZoneEnd;
    public static int rightZoneStart;
    public static int pointerX;
    public static int pointerY;
    public static boolean pointerDown;
    private static GameCanvas instance;
    /**
     * True when the FIRE game action reports key code -20. keyPressed and keyReleased then remap
     * that device's codes before the common mapping.
     */
    public static boolean softKeyLayout;
    /**
     * When set, keyPressed folds codes 1, 6, 2, 5, 8 and their negative counterparts into slots
     * 12–19 and returns early, which skips lastKeyCode.
     */
    public static boolean gameKeyMode;

    public GameCanvas() {
        setFullScreenMode(true);
        screenWidth = getWidth();
        // The shifts halve and double the width, so width 240 gives centerX 120.
        centerX = screenWidth >> 1;
        rightZoneStart = (screenWidth << 1) / 3;
        leftZoneEnd = screenWidth / 3;
        screenHeight = getHeight();
        centerY = screenHeight >> 1;
        instance = this;

        softKeyLayout = getKeyCode(Canvas.FIRE) == -20;
        // The network object must exist before connect, which calls connectAsync on it.
        initNetwork();
        this.connect();
        resetScreenState();

        String supportsMixing = System.getProperty("supports.mixing");
        if (supportsMixing != null && supportsMixing.length() != 0) {
            supportsMixing.toLowerCase().equals("true");
        }
        GameCanvas.loadSavedData();
        // The update thread starts last, after the screen state and connection setup it depends
        // on.
        new Thread(this).start();

    }

    private static void loadSavedData() {
        MainMidlet.loadRecord("VS");
    }

    private void initNetwork() {
        network = new ServerConnection(serverHost, 2011);
        network.handler = GameController.getInstance();
    }
    public ServerConnection network;
    private static final String serverHost = System.getProperty("server.host") != null
            ? System.getProperty("server.host") : "203.0.113.10";

    public final void connect() {
        // Connection state is a static flag, so repeated calls while connected do nothing.
        if (ServerConnection.connected) {
            return;
        }
        network.connectAsync(serverHost,
                2011);
    }

    private static void resetScreenState() {
        screenState = 0;
    }

    /**
     * Each code ends up in a fixed slot. For example, '5' (53) sets slot 5, and -1 or -38 sets
     * slot 12.
     */
    public final void keyPressed(int keyCode) {
        if (softKeyLayout) {
            switch (keyCode) {
                case -5:
                    keyCode = -4;
                    break;
                case -6:
                    keyCode = -2;
                    break;
                case -2:
                    keyCode = -3;
                    break;
                case 21:
                case -21:
                    keyCode = -6;
                    break;
                case 22:
                case -22:
                    keyCode = -7;
                    break;
                case -20:
                    keyCode = -5;
                    break;
                case -23:
                    keyCode = -8;
                    break;
                default:
                    break;
            }
        }
        // Remapped codes 12–19 are written straight to their slots, and the method returns so they
        // never reach the switch below.
        if (gameKeyMode) {
            switch (keyCode) {
                case 1:
                case -1:
                    keyCode = 12;
                    break;
                case 6:
                case -2:
                    keyCode = 13;
                    break;
                case 2:
                case -3:
                    keyCode = 14;
                    break;
                case 5:
                case -4:
                    keyCode = 15;
                    break;
                case -5:
                case 10:
                case 13:
                    keyCode = 16;
                    break;
                case -6:
                    keyCode = 17;
                    break;
                case -7:
                    keyCode = 18;
                    break;
                case -8:
                case 8:
                    keyCode = 19;
                    break;
                default:
                    break;
            }
            if (keyCode >= 12 && keyCode <= 19) {
                keyJustPressed[keyCode] = true;
                keyDown[keyCode] = true;
                return;
            }
        }
        // Only codes 32 and above are remembered, so negative navigation codes leave lastKeyCode
        // unchanged.
        if (keyCode >= 32) {
            lastKeyCode[0] = keyCode;
        }
        switch (keyCode) {
            case 35: // '#'
                keyJustPressed[11] = true;
                keyDown[11] = true;
                break;

            case 48: // '0'
            case 49: // '1'
            case 50: // '2'
            case 51: // '3'
            case 52: // '4'
            case 53: // '5'
            case 54: // '6'
            case 55: // '7'
            case 56: // '8'
            case 57: // '9'
                keyJustPressed[keyCode - 48] = true;
                keyDown[keyCode - 48] = true;
                break;

            case 42: // '*'
                keyJustPressed[10] = true;
                keyDown[10] = true;
                break;

            case -1:
            case -38:
                keyJustPressed[12] = true;
                keyDown[12] = true;
                break;

            case -2:
            case -39:
                keyJustPressed[13] = true;
                keyDown[13] = true;
                break;

            case -3:
                keyJustPressed[14] = true;
                keyDown[14] = true;
                break;

            case -4:
                keyJustPressed[15] = true;
                keyDown[15] = true;
                break;

            case 10: // '\n'
            case 13: // '\r'
            case -5:
                keyJustPressed[16] = true;
                keyDown[16] = true;
                break;

            case -6:
            case -21:
                keyJustPressed[17] = true;
                keyDown[17] = true;
                break;

            case -7:
            case -22:
                keyJustPressed[18] = true;
                keyDown[18] = true;
                break;

            case 8: // '\b'
            case -8:
                keyJustPressed[19] = true;
                keyDown[19] = true;
                break;
            case -11:
                keyJustPressed[20] = true;
                keyDown[20] = true;
                break;
            default:
                break;
        }
    }

    /**
     * Applies the same soft-key remap as keyPressed but ignores gameKeyMode. It lists codes 1, 6,
     * 2 and 5 directly, so releases clear the slots that gameKeyMode presses set. Only keyDown is
     * cleared; keyJustPressed stays set until clearKeysPressed.
     */
    public final void keyReleased(int keyCode) {
        if (softKeyLayout) {
            switch (keyCode) {
                case -5:
                    keyCode = -4;
                    break;
                case -6:
                    keyCode = -2;
                    break;
                case -2:
                    keyCode = -3;
                    break;
                case 21:
                case -21:
                    keyCode = -6;
                    break;
                case 22:
                case -22:
                    keyCode = -7;
                    break;
                case -20:
                    keyCode = -5;
                    break;
                case -23:
                    keyCode = -8;
                    break;
                default:
                    break;
            }
        }
        switch (keyCode) {
            case 35: // '#'
                keyDown[11] = false;
                break;

            case 48: // '0'
            case 49: // '1'
            case 50: // '2'
            case 51: // '3'
            case 52: // '4'
            case 53: // '5'
            case 54: // '6'
            case 55: // '7'
            case 56: // '8'
            case 57: // '9'
                keyDown[keyCode - 48] = false;
                break;

            case 42: // '*'
                keyDown[10] = false;
                break;

            case 1:
            case -1:
            case -38:
                keyDown[12] = false;
                break;

            case 6:
            case -2:
            case -39:
                keyDown[13] = false;
                break;

            case 2:
            case -3:
                keyDown[14] = false;
                break;

            case 5:
            case -4:
                keyDown[15] = false;
                break;

            case 10: // '\n'
            case 13: // '\r'
            case -5:
                keyDown[16] = false;
                break;

            case -21:
            case -6:
                keyDown[17] = false;
                break;

            case -22:
            case -7:
                keyDown[18] = false;
                break;

            case 8: // '\b'
            case -8:
                keyDown[19] = false;
                break;
            case -11:
                keyDown[20] = false;
                break;
            default:
                break;
        }
    }

    public final void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    /**
     * The pointer handlers only record the latest position, and the loop passes pointerX and
     * pointerY to GameController.updateCurrent each frame.
     */
    public final void pointerPressed(int x, int y) {
        pointerDown = true;
        pointerX = x;
        pointerY = y;
    }

    public final void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    public final void keyRepeated(int keyCode) {
    }

    /**
     * Recomputes the centre and zone values from the new size. The resize is forwarded only while
     * the GameController screen is active.
     */
    public final void sizeChanged(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        updateZones();
        if (screenState == 1) {
            GameController.getInstance().resize(width, height);
        }
    }

    public static void updateZones() {
        centerY = screenHeight >> 1;
        centerX = screenWidth >> 1;
        rightZoneStart = (screenWidth << 1) / 3;
        leftZoneEnd = screenWidth / 3;
    }

    /**
     * MenuPanel's hint text is drawn after either screen at the vertical centre with anchor 20
     * (TOP|LEFT), so it sits on top.
     */
    public final void paint(Graphics g) {
        switch (screenState) {
            case 0:
                SplashScreen.paintSplash(g);
                break;

            case 1:
                GameController controller = GameController.getInstance();
                controller.paint(g);
                g.setColor(65280);
                break;
        }

        g.drawString(MenuPanel.hintText, 0, centerY, 20);
    }

    /**
     * Each frame updates the active screen. serviceRepaints then makes paint finish before timing
     * continues. The yield loop pads each frame to at least 50 ms, about 20 frames per second at
     * most. The loop ends only when stopped is true.
     */
    public final void run() {
        do {
            if (stopped) {
                break;
            }
            frameCounter++;
            if (frameCounter > 100000) {
                frameCounter = 0;
            }
            long frameStart = System.currentTimeMillis();
            switch (screenState) {
                case 0:
                    SplashScreen.updateSplash();
                    break;

                case 1:
                    GameController.getInstance().handleInput(keyJustPressed,
                            keyDown, lastKeyCode);
                    GameController.updateCurrent(pointerX, pointerY);
                    break;
            }
            repaint();
            serviceRepaints();
            while (System.currentTimeMillis() - frameStart < 50L) {
                Thread.yield();
            }
        } while (true);
    }

    /**
     * Builds a canvas lazily if none exists. The constructor also stores itself here, so once the
     * MIDlet has built its canvas this returns that canvas.
     */
    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }

    /**
     * Resets every press flag; held keys in keyDown are cleared separately by clearKeysDown.
     */
    public static void clearKeysPressed() {

        for (int i = 0; i < keyJustPressed.length; i++) {
            keyJustPressed[i] = false;
        }
    }

    public static void clearKeysDown() {
        for (int i = 0; i < keyDown.length; i++) {
            keyDown[i] = false;
        }
    }

    /**
     * Uses the default font and centres the block vertically, with 5 pixels added; anchor 65 is
     * BASELINE|HCENTER. Example: y 0, height 100, font height 16 and 3 lines give a first baseline
     * of 0 + 50 + 8 − 24 + 5 = 39, then 55 and 71.
     */
    public static void drawCenteredText(Graphics g, String lines[],
            int x, int y, int width, int height) {
        g.setColor(0);
        Font f = Font.getFont(0);
        int h = f.getHeight();
        int sy = y + height / 2 + h / 2 - lines.length * h / 2
                + 5;
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x + width / 2, sy + i * h, 65);
        }

    }

    /**
     * Uses the same centring with TextUtil's font, nudged 3 pixels up. For height 100, font height
     * 16 and 3 lines, the first line is at y + 50 − 24 − 3 = y + 23.
     */
    public static void drawCenteredTextLines(Graphics g, String lines[],
            int x, int y, int width, int height) {
        int h = TextUtil.getFontHeight();
        int sy = y + (height >> 1) - ((lines.length * h) >> 1) - 3;
        for (int i = 0; i < lines.length; i++) {
            TextUtil.drawText(g, lines[i], x + width / 2, sy + i * h,
                    2, 0);
        }

    }
}
