package layout;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import rus.sketchpad.gui.TeX.util.GlyphSource;

/**
 * The GlyphSource implementation which is just a piece of a font
 * given by its characters.
 */
class FontGlyphSource implements GlyphSource {

  /** The array of Unicode characters of this source. */
  final int[] codes;

  /** The font piece corresponding to this source. */
  final Font font;

  /**
   * Constructor.
   * @param chars the array of Unicode characters
   * @param font a font containing the given characters
   */
  FontGlyphSource(int[] chars, Font font) {
    super();
    // The array is kept as passed, not copied.
    this.codes = chars;
    this.font = font;
  }

  public GlyphVector createGlyphVector(FontRenderContext frc) {
    // Only the last character of the source is rendered
    int last = codes.length - 1;
    // With an empty codes array, last is -1 and this access throws ArrayIndexOutOfBoundsException.
    return font.createGlyphVector(frc, new int[] {codes[last]});
  }

}
