/*
 * Builds and draws boxes for runs of glyphs, taken either from a string or from glyph codes. Each
 * public create method wraps the glyph box in a horizontal box together with a zero-width blank
 * strut. The strut's height and depth come from a separate measurement, so the composite's
 * vertical extent is at least that strut's extent. Metrics are measured once, in the constructor,
 * through TexFontMetrics in layout units. draw rebuilds the glyph vector from the current render
 * context on every call.
 */
package layout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import tex.layout.BoxBuilder;
import tex.layout.HBoxBuilder;
import tex.layout.VBoxAlignment;
import rus.sketchpad.gui.TeX.util.GlyphSource;
import rus.sketchpad.gui.TeX.util.TexFontMetrics;

public class CharBox extends AbstractBox {

    private final Font font;
    private final GlyphSource glyphs;
    private final long height;
    private final long depth;
    private final long width;


    private CharBox(Font font, String subformula, Color color) {
        this(font, new TextGlyphSource(font, subformula), color);
    }

    private CharBox(Font font, int[] indices, Color color) {
        this(font, new CodeGlyphSource(font, indices), color);
    }

    /**
     * Both other constructors delegate here. Width and extents are read from the glyph source once
     * and never updated.
     */
    private CharBox(Font font, GlyphSource glyphs, Color color) {
        super(color);
        this.font = font;
        this.glyphs = glyphs;
        // extents holds the height at index 0 and the depth at index 1.
        long extents[] = TexFontMetrics.getExtents(glyphs);
        this.width = TexFontMetrics.getWidth(glyphs);
        this.height = extents[0];
        this.depth = extents[1];
    }

    public static Box create(Font font, String subformula, Color color) {
        // An empty string yields an empty blank box. This also keeps LastCharGlyphSource from
        // being built over empty text.
        if (0 == subformula.length()) {
            return new BlankBox(0L, 0L, 0L, Color.BLACK);
        }

        Box charBox = new CharBox(font, subformula, color);
        // Measures only the final character. For example, for "ab" the strut takes the height and
        // depth of "b".
        long extents[] = TexFontMetrics.getExtents(new LastCharGlyphSource(subformula, font));
        Box last = new BlankBox(0L, extents[0], extents[1], Color.BLACK);

        BoxBuilder builder = new HBoxBuilder();
        builder.add(charBox);
        builder.add(last);
        // No vertical alignment flags are passed to the builder.
        return builder.build(EnumSet.noneOf(VBoxAlignment.class));
    }

    public static Box create(Font font, int[] codes, Color color) {
        if (0 == codes.length) {
            return new BlankBox(0L, 0L, 0L, Color.BLACK);
        }

        Box box = new CharBox(font, codes, color);
        // On this path the strut's extents come from a FontGlyphSource over the whole code array,
        // not from the last element alone.
        long extents[] = TexFontMetrics.getExtents(new FontGlyphSource(codes, font));
        Box last = new BlankBox(0L, extents[0], extents[1], Color.BLACK);

        BoxBuilder builder = new HBoxBuilder();
        builder.add(box);
        builder.add(last);
        return builder.build(EnumSet.noneOf(VBoxAlignment.class));
    }

    public static Box create(Font font, int code, Color color) {
        // Single-code convenience that wraps the code in a one-element array and delegates to the
        // array form.
        return create(font, new int[]{code}, color);
    }

    public long getHeight() {
        return height;
    }

    public long getDepth() {
        return depth;
    }

    public long getWidth() {
        return width;
    }

    @Override
    public List getChildren() {
        // Reports itself as its only child.
        return Collections.singletonList(this);
    }

    @Override
    public void draw(Graphics2D g, Rectangle clip) {
        Graphics2D graphics2d = (Graphics2D) g;
        FontRenderContext context = graphics2d.getFontRenderContext();
        // The glyph vector is rebuilt on each draw so that it matches the render context of the
        // graphics in use.
        GlyphVector glyphVector = glyphs.createGlyphVector(context);

        long extents[] = TexFontMetrics.getExtents(glyphVector);
        long scale = TexFontMetrics.getScale(graphics2d);
        // scale converts layout units to pixels. y is the depth in pixels, and x is the left side
        // bearing in pixels.
        float y = (float)depth / (float)scale;
        int x = (int) (TexFontMetrics.getLeftSideBearing(glyphVector) / scale);


        g.getClip();

        Color oldColor = g.getColor();
        g.setColor(color);

        // The baseline sits depth above the bottom of the clip, and the glyphs shift left by the
        // bearing. For example, clip.y 10, clip height 20 and depth 3000 at scale 1000 give a
        // baseline at y 27.
        g.drawGlyphVector(glyphVector, clip.x - x, clip.y + clip.height - y);
        g.setColor(oldColor);
        super.draw(g, clip);
    }

}
