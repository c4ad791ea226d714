/*
 * A two-state checkbox panel item that draws one of two images followed by its label. It flips
 * state when it receives key slot 16, the slot GameCanvas fills for codes 10, 13 and -5. Its
 * images are loaded once by the static initializer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckBox extends PanelItem {

    public String label;
    public boolean checked;
    public int frameIndex = 0;
    public static Image checkImages[];

    public CheckBox() {
    }

    public CheckBox(String label, int x, int y, int h) {
        this.label = label;
        this.x = x;
        this.y = y;
        this.checked = true;
        // The width adds 20 pixels to the label width to cover the image and gap, and the label is
        // drawn 15 pixels right of x.
        width = TextUtil.stringWidth(label) + 20;
        height = h;
        this.centerKey = new MenuItem(UiText.getSelect(),
                new Action() {

                    public final void perform() {
                    }
                });
    }

    public final void paint(Graphics g1) {
        // Anchor 20 is TOP|LEFT, so the image's top-left corner sits at (x, y).
        g1.drawImage(checkImages[frameIndex], x, y, 20);
        TextUtil.drawText(g1, label, x + 15, y, 0,
                0);
    }

    public final void update() {
    }

    public final boolean handleAction(int key) {
        if (key == 16) {
            // checked and frameIndex flip together, so image 0 stays paired with the starting
            // checked state and image 1 with unchecked.
            checked = !checked;
            frameIndex = (frameIndex + 1) % 2;
            return false;
        } else {
            return true;
        }
    }

    public final void drawFocus(Graphics g1) {
        // The focus box starts 4 pixels above and to the left of the item. It is filled with theme
        // colours 0 and 1 and outlined with colour 2.
        UiUtils.drawTwoToneBox(g1, x - 4, y - 4, width + 2, height + 1,
                UiUtils.getThemeColor(0), UiUtils.getThemeColor(1));
        g1.setColor(UiUtils.getThemeColor(2));
        UiUtils.drawRoundedFrame(g1, x - 4, y - 4, width + 2, height + 1);
    }

    static {
        // Loads /ch0.png and /ch1.png. A failed load is only logged, which leaves any later
        // entries null.
        try {
            if (checkImages == null) {
                checkImages = new Image[2];
                for (int i = 0; i < checkImages.length; i++) {
                    checkImages[i] = Image.createImage((new StringBuffer("/ch")).append(i).append(".png").toString());
                }
            }
        } catch (Exception e) {
            System.out.println("error load checkBoxImage");
        }

    }
}
