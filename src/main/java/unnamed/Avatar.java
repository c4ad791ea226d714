/*
 * Pairs an avatar image with its index.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Avatar {

    public Image image;
    public int index;

    public Avatar() {
    }

    public Avatar(Image image, int index) {
        this.image = image;
        this.index = index;
    }
}
