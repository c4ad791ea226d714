/*
 * Loads the two arrow images /ar0.png and /ar1.png once, when the class first loads. If a load
 * fails, a message is printed and the slots not yet filled stay null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageResources {

    public static Image arrowImages[];

    static {
        try {
            arrowImages = new Image[2];
            for (int i = 0; i < arrowImages.length; i++) {
                arrowImages[i] = Image.createImage((new StringBuffer("/ar")).append(i).append(".png").toString());
            }
        } catch (Exception e) {
            System.out.println("error load arrowImages");
        }
    }
}
