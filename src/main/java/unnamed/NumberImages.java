/*
 * Draws a number string using digit, minus and plus images that the static initializer loads into
 * a 12-entry table.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NumberImages {

    public static Image numberImages[];

    /**
     * Walks leftwards from the last character, placing each glyph 10 pixels further left with
     * anchor 17 (TOP|HCENTER). For "-12", '2' is centred at x−10, '1' at x−20 and '-' at x−30,
     * raised 2 pixels. Any character other than a digit, '-' or '+' makes parseInt throw.
     */
    public static void drawNumber(String numStr, Graphics g, int x, int y) {
        for (int i = numStr.length() - 1; i >= 0; i--) {
            int descentW = numStr.length() - i;
            if (!(new StringBuffer(String.valueOf(numStr.charAt(i)))).toString().equals("-") && !(new StringBuffer(String.valueOf(numStr.charAt(i)))).toString().equals("+")) {
                int numberImageIndex = Integer.parseInt((new StringBuffer(String.valueOf(numStr.charAt(i)))).toString());
                g.drawImage(numberImages[numberImageIndex], x - descentW * 10, y, 17);
                continue;
            }
            if ((new StringBuffer(String.valueOf(numStr.charAt(i)))).toString().equals("-")) {
                g.drawImage(numberImages[10], x - descentW * 10, y - 2, 17);
                continue;
            }
            if ((new StringBuffer(String.valueOf(numStr.charAt(i)))).toString().equals("+")) {
                g.drawImage(numberImages[11], x - descentW * 10, y - 2, 17);
            }
        }

    }

        static {
        try {
            // Slots 0–9 hold digits, 10 minus and 11 plus. A failed load is only logged.
            numberImages = new Image[12];
            for (int i = 0; i < 10; i++) {
                numberImages[i] = Image.createImage((new StringBuffer("/number/")).append(i).append(".png").toString());
            }

            numberImages[10] = Image.createImage("/number/minus.png");
            numberImages[11] = Image.createImage("/number/plus.png");
        } catch (Exception e) {
            System.out.println("error");
        }
    }
}
