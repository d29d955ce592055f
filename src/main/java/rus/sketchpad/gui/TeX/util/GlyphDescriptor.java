/*
 * Describes one glyph found in font parameters, either by glyph index or by letter name. It
 * carries kern and offset factors that are scaled by a size parameter, and subclasses build the
 * layout box for a font and colour.
 */
package rus.sketchpad.gui.TeX.util;

import java.awt.Color;
import java.awt.Font;

import glue.ShrinkLength;
import glue.StretchLength;
import layout.Box;

public abstract class GlyphDescriptor {
    final double kern;
    final double offset;

    protected GlyphDescriptor(double kern, double offset) {
        this.kern = kern;
        this.offset = offset;
    }

    public static GlyphDescriptor fromDescription(String description, double kern, double offset) {
        if (description.startsWith("glyph:")) {
            // Integer.decode accepts decimal, 0x or # hex, and leading-zero octal, so "glyph:0x41"
            // gives index 65.
            Integer glyphIndex = Integer.decode(description.substring("glyph:".length()));
            return new GlyphIndexDescriptor(glyphIndex, kern, offset);
        }
        if (description.startsWith("letter:")) {
            String letterName = description.substring("letter:".length());
            return new LetterGlyphDescriptor(letterName, kern, offset);
        }
        // Any other prefix is rejected.
        throw new IllegalArgumentException("Unsupported glyph description: " + description);
    }

    public abstract Box createBox(Font font, Color c);

    public StretchLength scaleKern(long sizeParameter) {
        // The factor multiplies the size and the result is truncated toward zero: size 655360 with
        // kern 0.1 gives 65536.
        return new StretchLength((long)(sizeParameter * kern));
    }

    public ShrinkLength scaleOffset(long sizeParameter) {
        return new ShrinkLength((long)(sizeParameter * offset));
    }
}
