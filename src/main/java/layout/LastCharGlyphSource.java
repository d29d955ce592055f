/*
 * Glyph source over only the final character of a string. CharBox uses it to size the trailing
 * strut.
 */
package layout;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

import rus.sketchpad.gui.TeX.util.GlyphSource;

class LastCharGlyphSource implements GlyphSource {

  LastCharGlyphSource (String text, Font font) {
    this.text = text;
    this.font = font;
  }

  public GlyphVector createGlyphVector(FontRenderContext context) {
    int max = text.length();
    // With empty text the substring would start at -1 and throw. The text must therefore hold at
    // least one character.
    return font.createGlyphVector(context, text.substring(max - 1, max));
  }

  final String text;
  final Font font;
}
