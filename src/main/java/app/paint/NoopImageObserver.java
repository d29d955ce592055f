/*
 * Image observer that ignores every update and always returns true.
 */
package app.paint;

import java.awt.Image;
import java.awt.image.ImageObserver;

class NoopImageObserver implements ImageObserver {

    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        return true;
    }

}
