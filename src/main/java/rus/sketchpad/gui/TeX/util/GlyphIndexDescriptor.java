/*
 * Glyph descriptor parsed from a "glyph:" description; it builds its box from a fixed glyph index
 * in the given font and colour.
 */
package rus.sketchpad.gui.TeX.util;

import java.awt.Color;
import java.awt.Font;

import layout.Box;
import layout.CharBox;

@SuppressWarnings({"RefusedBequest"})
class GlyphIndexDescriptor extends GlyphDescriptor {
    final int glyphIndex;

    GlyphIndexDescriptor(int glyphIndex, double kern, double offset) {
        super(kern, offset);
        this.glyphIndex = glyphIndex;
    }

    @Override
    public Box createBox(Font font, Color c) {
        return CharBox.create(font, glyphIndex, c);
    }
}
