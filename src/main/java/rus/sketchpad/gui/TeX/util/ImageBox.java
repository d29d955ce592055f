/*
 * Holder for a rendered image with its width, height, depth and shift; only this package can
 * construct it.
 */
package rus.sketchpad.gui.TeX.util;

import java.awt.image.BufferedImage;

public class ImageBox {
    public final BufferedImage image;

    public final int width, height, depth;
    public final int shift;

    ImageBox(BufferedImage image, int width, int height, int depth, int shift) {
        this.image = image;
        this.width = width;
        this.depth = depth;
        this.height = height;
        this.shift = shift;
    }
}
