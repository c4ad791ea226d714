/*
 * Base for one entry in a MenuPanel list. It holds bounds and optional per-item soft keys, while
 * subclasses paint, update and decide through handleAction which key or direction codes they
 * accept.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class PanelItem {

    public int width;
    public int height;
    public int anchorX;
    public int anchorY;
    public int x;
    public int y;
    /**
     * Cleared by the panel on the focused item and set again when focus leaves it.
     */
    public boolean selectable;
    public MenuPanel menu;

    public MenuItem leftKey;
    public MenuItem rightKey;
    public MenuItem centerKey;
    public boolean disabled = false;
    public int keyState = 0;

    public boolean handleKeys(boolean[] keys) {
        return false;
    }

    public abstract void paint(Graphics g);

    public abstract void update();
    

    public final boolean isFocused() {
        if (menu == null) {
            return false;
        }
        return menu.isFocused(this);
    }

    /**
     * Returning true lets the panel act on the code.
     */
    public abstract boolean handleAction(int dir);

    public final boolean deselect() {
        // Always returns false, the value just stored.
        selectable = false;
        return selectable;
    }

    public final void select() {
        selectable = true;
    }

    public PanelItem() {
        anchorX = 0;
        anchorY = 0;
        selectable = true;
    }

    public void onAction(int key) {
    }

    /**
     * Sets the component bounds to {@code x,y} with {@code width,height}.
     */
    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void setBoundsBoxed(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Used by the panel for visibility checks and tap hit tests.
     */
    public int getHeight() {
        return height;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void drawFocus(Graphics g) {
        // The outline lies one pixel outside the bounds on every side.
        g.setColor(0xffea00);
        g.drawRect(x - 1, y - 1, width + 2, height + 2);
    }

    public final void attachTo(MenuPanel panel) {
        // Copies the panel origin once; later origin changes are not followed.
        menu = panel;
        anchorX = menu.originX;
        anchorY = menu.originY;
    }
}
