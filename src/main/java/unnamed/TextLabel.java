/*
 * A panel item that draws one line of text offset by an anchor. The anchor follows its menu's
 * origin when the label is disabled and attached to a menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLabel extends PanelItem {

    public String text;

    public TextLabel() {
    }

    public TextLabel(String text, int x, int y) {
        this.x = x;
        this.y = y;
        this.text = text;
    }

    private void updatePosition() {
        if (menu != null && disabled) {
            anchorX = menu.originX;
            anchorY = menu.originY;
        }
    }

    public final void paint(Graphics g) {
        if (menu != null) {
            // The clip starts one pixel below the bottom bar height, measured from the menu
            // origin, which hides any text drawn above that line.
            g.setClip(menu.originX, menu.originY + UiUtils.bottomBarHeight + 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        TextUtil.drawText(g, text, x + anchorX, y + anchorY,
                0, 0);
    }

    public final void update() {
        updatePosition();
    }

    public final int getHeight() {
        // The reported height is the font height plus 3 pixels of spacing.
        return TextUtil.getFontHeight() + 3;
    }

    public final boolean handleAction(int key) {
        return false;
    }
}
