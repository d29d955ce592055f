/*
 * Supplies a glyph vector for a render context so TexFontMetrics can measure it.
 */
package rus.sketchpad.gui.TeX.util;

import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

public interface GlyphSource {
    GlyphVector createGlyphVector(FontRenderContext fontRenderContext);
}
