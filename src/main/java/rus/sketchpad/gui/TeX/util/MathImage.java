/*
 * Result of rendering a formula: the image with its height, depth and width, as stored by
 * FormulaCache.
 */
package rus.sketchpad.gui.TeX.util;

import java.awt.image.BufferedImage;

public final class MathImage {
    public final BufferedImage image;

    public final int height;
    public final int depth;
    public final int width;

    MathImage(BufferedImage image, int height, int depth, int width) {
        this.image = image;
        this.height = height;
        this.depth = depth;
        this.width = width;
    }
}
