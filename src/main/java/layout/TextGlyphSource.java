/*
 * Glyph source that lays out a whole string in a font, producing a new glyph vector for each
 * render context it is given.
 */
package layout;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

import rus.sketchpad.gui.TeX.util.GlyphSource;

class TextGlyphSource implements GlyphSource {

    final Font font;
    final String text;


    TextGlyphSource(Font font, String text) {
        this.font = font;
        this.text = text;
    }

    public GlyphVector createGlyphVector(FontRenderContext context) {
        return font.createGlyphVector(context, text);
    }

}
