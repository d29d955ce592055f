/*
 * Measures glyphs in fixed-point units and converts sizes between scales. A static initialiser
 * captures the default screen's FontRenderContext and a pixel-to-unit factor. The measuring
 * methods lay out glyph vectors in that context and multiply whole-pixel results by the factor.
 * The glue and font helpers read factors from Parameters and treat sizes as values with 16
 * fractional bits.
 */
package rus.sketchpad.gui.TeX.util;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import glue.GlueSpec;

public class TexFontMetrics {
    private static final FontRenderContext fontRenderContext;
    private static final long unitScale;

    private TexFontMetrics() { }

    static {
        BufferedImage image = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
                .createCompatibleImage(1, 1);
        Graphics2D graphics = (Graphics2D) image.getGraphics();
        try {
            fontRenderContext = graphics.getFontRenderContext();
            // The scale is 100 points in 16.16 format divided by the default font's pixel line
            // height at 100 points, using integer division; a height of 116 would give 56496. This
            // needs a screen device, so it fails in a headless environment.
            unitScale = (100 * 65536) / graphics.getFontMetrics(graphics.getFont().deriveFont(100f)).getHeight();
        } finally {
            graphics.dispose();
            image.flush();
        }
    }

    public static long[] getExtents(GlyphSource glyphSource) {
        return getExtents(glyphSource.createGlyphVector(fontRenderContext));
    }

    public static long[] getExtents(GlyphVector glyphVector) {
        Rectangle2D pBounds = glyphVector.getOutline().getBounds2D();
        // Returns the height above and the depth below the baseline. Outline Y grows downward, so
        // bounds with y -7.3 and height 10 give 8 and 2 pixels before scaling.
        return new long[] {
                (long)(Math.ceil(-pBounds.getY()) * unitScale),
                (long)(Math.floor(pBounds.getY() + pBounds.getHeight()) * unitScale)
        };
    }

    public static long getWidth(GlyphSource glyphSource) {
        return getWidth(glyphSource.createGlyphVector(fontRenderContext));
    }

    public static long getWidth(GlyphVector glyphVector) {
        return glyphVector.getPixelBounds(fontRenderContext, 0, 0).width * unitScale;
    }

    public static long getLeftSideBearing(GlyphVector glyphVector) {
        // The bearing is cast to long before scaling, which drops its fractional pixel.
        return (long)glyphVector.getGlyphMetrics(0).getLSB() * unitScale;
    }

    public static long getScale(Graphics2D g2) {
        return unitScale;
    }

    public static GlueSpec getNullDelimiterGlue(Font f, long size) {
        long spaceWidth = Parameters.getLongParameter(f, size, "null-delimiter-space");
        return new GlueSpec(spaceWidth, 0, 0, 0L, 0L);
    }

    public static GlueSpec getMedskipGlue(Font f, long size) {
        long spaceWidth = Parameters.getLongParameter(f, size, "medskip-space");
        return new GlueSpec(spaceWidth, 0, 0, 0L, 0L);
    }

    public static Font deriveScaledFont(Font font, int awtStyle, long size) {
        // Converts 16.16 fixed point to points, so 655360 gives 10.0.
        return font.deriveFont(awtStyle, ((float) size) / 65536);
    }

    // fixed-point value with 16 fractional bits; "infty" means unbounded
    public static long parseDimen(String dimen) {
        if ("infty".equals(dimen)) {
            return Long.MAX_VALUE;
        }
        // Fractions truncate toward zero, so "0.5" gives 32768.
        return (long) (65536 * Double.parseDouble(dimen));
    }

    public static int findMatchingSize(String fromFontName, int fromSize, Font toFont) {
        Font fromFont = new Font(fromFontName, 0, fromSize);
        GlyphVector gv = fromFont.createGlyphVector(fontRenderContext, "a");
        long[] extents = getExtents(gv);
        // The reference height is the ascent plus depth of "a" in the source font at the given
        // size.
        long desiredSize = extents[0] + extents[1];

        float targetSize = 0;
        float maxSize = fromSize * 4;
        // Sixteen bisection steps between 0 and four times the source size narrow down the point
        // size at which the target font's "a" reaches the same height. The ceiling of the final
        // midpoint is returned.
        for (int i = 0; i < 16; i++) {
            float pointSize = (targetSize + maxSize) / 2;
            long[] derivedExtents = getExtents(toFont.deriveFont(Font.PLAIN, pointSize).createGlyphVector(fontRenderContext, "a"));
            if (derivedExtents[0] + derivedExtents[1] > desiredSize) {
                maxSize = pointSize;
            } else {
                targetSize = pointSize;
            }
        }

        return (int) Math.ceil((targetSize + maxSize)/2);
    }
}
