/*
 * Glyph source that builds a glyph vector directly from glyph codes in a font. It keeps the array
 * reference it was given, so later changes to that array show up in later vectors.
 */
package layout;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

import rus.sketchpad.gui.TeX.util.GlyphSource;

class CodeGlyphSource implements GlyphSource {

    final Font font;
    final int[] codes;

    CodeGlyphSource(Font font, int[] codes) {
        this.font = font;
        this.codes = codes;
    }

    public GlyphVector createGlyphVector(FontRenderContext context) {
        return font.createGlyphVector(context, codes);
    }

}
