/*
 * One-line text field. Typed characters (key codes 32 and up) are appended up to maxLength, key 19
 * deletes the last one; mode 0 takes any text, 1 digits only, 2 a password drawn as '*'. Outside
 * layout 1, where the phone's own clear key is mapped, the field offers a Clear soft key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextField extends PanelItem {

    private static int layoutMode;
    private StringBuffer text;
    private int maxLength;
    private int mode;

    public TextField(String text, int maxLength, int mode) {
        this.text = new StringBuffer(text);
        this.maxLength = maxLength;
        this.mode = mode;
        if (layoutMode != 1) {
            rightKey = new MenuItem(UiText.getClear(), new Action() {
                public void perform() {
                    deleteChar();
                }
            });
        }
    }

    public static void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    public final void setFieldBounds(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    public final String getText() {
        return text.toString();
    }

    private void deleteChar() {
        if (text.length() > 0) {
            text.setLength(text.length() - 1);
        }
    }

    public final boolean handleAction(int key) {
        if (key >= 32) {
            if (text.length() < maxLength && (mode != 1 || (key >= '0' && key <= '9'))) {
                text.append((char) key);
            }
            return false;
        }
        if (key == 19) {
            deleteChar();
            return false;
        }
        return key == 12 || key == 13 || key == 16 || key == 17 || key == 18;
    }

    public final void update() {
    }

    public final void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(x, y, width, height);
        g.setColor(isFocused() ? 0xffea00 : 0x1d3cf0);
        g.drawRect(x, y, width, height);
        String shown = text.toString();
        if (mode == 2) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < shown.length(); i++) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        // the end of a long text stays in view
        while (shown.length() > 0 && TextUtil.stringWidth(shown) > width - 6) {
            shown = shown.substring(1);
        }
        TextUtil.drawText(g, shown, x + 2, y + 1, 0, 0);
        if (isFocused() && GameCanvas.frameCounter % 10 < 5) {
            int caretX = x + 3 + TextUtil.stringWidth(shown);
            g.setColor(0);
            g.drawLine(caretX, y + 2, caretX, y + height - 2);
        }
    }
}
