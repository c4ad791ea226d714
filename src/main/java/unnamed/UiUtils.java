/*
 * Holds colour palettes and drawing helpers for the panel UI. The helpers draw a two-tone filled
 * box and a one-pixel rounded frame, truncate text by pixel width, and map a touch point to a
 * third of the bottom bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class UiUtils {

    /**
     * Selects the row of themePalettes that getThemeColor reads, so 3 gives the fourth palette.
     * The index within a row must be 0–2.
     */
    public static int themeIndex = 3;
    public static final int[] accentColors = {0xd4ffd4, 0xb2feb2, 0x00cc00};
    public static final int themePalettes[][] = {
        {
            0xa0dbf2, 0x55bbe5, 0x2ea5d5
        }, {
            0xa5abff, 0x5c65ff, 0x3640e9
        }, {
            0xe7adf4, 0xd36ce9, 0xb83bd3
        }, {
            0xffe0a2, 0xffd38b, 0xffc672
        }, {
            0xa0f2cc, 0x55e5a3, 0x27ba76
        }
    };
    public static int bottomBarHeight;
    public static int itemHeight;

    static {
        String themeNames[] = {
            "Xanh", "Xanh ngọc", "Tím", "Cam", "Xanh chuối"
        };
        itemHeight = 18;
    }

    /**
     * Fills the inset area with bottomColor, then overdraws its upper half with topColor. For w 20
     * and h 10 at (0,0), the base is 17×7 at (2,2) and the top band is 17×3.
     */
    public static void drawTwoToneBox(Graphics g, int x, int y, int w, int h,
            int topColor, int bottomColor) {
        g.setColor(bottomColor);
        g.fillRect(x + 2, y + 2, w - 3, h - 3);
        g.setColor(topColor);
        g.fillRect(x + 2, y + 2, w - 3, (h >> 1) - 2);
    }

    /**
     * Draws a one-pixel outline of size (w+1)×(h+1) in the current colour. Each corner is cut by a
     * single diagonal pixel.
     */
    public static void drawRoundedFrame(Graphics g, int x, int y, int w, int h) {
        w++;
        h++;
        g.fillRect(x + 2, y, w - 4, 1);
        g.fillRect(x + 2, (y + h) - 1, w - 4, 1);
        g.fillRect(x, y + 2, 1, h - 4);
        g.fillRect((x + w) - 1, y + 2, 1, h - 4);
        g.fillRect(x + 1, y + 1, 1, 1);
        g.fillRect(x + 1, (y + h) - 2, 1, 1);
        g.fillRect((x + w) - 2, y + 1, 1, 1);
        g.fillRect((x + w) - 2, (y + h) - 2, 1, 1);
    }

    public static int getThemeColor(int index) {
        return themePalettes[themeIndex][index];
    }

    public static int getAccentColor(int index) {
        return accentColors[index];
    }

    /**
     * Adds one character at a time. Once the width reaches maxWidth, it keeps the first i−1
     * characters plus "..". If the fifth character (i 4) hits the limit, the result is the first 3
     * characters and "..". If the limit is never reached, s is returned unchanged.
     */
    public static String truncateText(String s, int maxWidth) {
        String result = "";
        for (int i = 0; i < s.length(); i++) {
            result = (new StringBuffer(String.valueOf(result))).append(
                    s.charAt(i)).toString();
            if (TextUtil.stringWidth(result) >= maxWidth) {
                System.out.println("abc");
                int index = i - 1;
                if (index <= 0) {
                    index = 0;
                }
                return (new StringBuffer(String.valueOf(result.substring(0,
                        index)))).append("..").toString();
            }
        }

        return s;
    }

    /**
     * Returns 1, 0 or 2 for the left, middle or right third of the bottom bar, and -1 anywhere
     * else. With width 240, x 100 gives 0.
     */
    public static int getTouchZone(int x, int y) {
        if (y >= GameCanvas.screenHeight - UiUtils.bottomBarHeight
                && y <= GameCanvas.screenHeight) {
            if (x >= 0 && x < GameCanvas.leftZoneEnd) {
                return 1;
            }
            if (x >= GameCanvas.leftZoneEnd && x < GameCanvas.rightZoneStart) {
                return 0;
            }
            if (x >= GameCanvas.rightZoneStart) {
                return 2;
            }
        }
        return -1;
    }
}
