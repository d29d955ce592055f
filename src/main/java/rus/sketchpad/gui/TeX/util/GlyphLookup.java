/*
 * Fetches a named glyph descriptor from the font parameters, falling back to the font's
 * missing-glyph code with zero kern and offset.
 */
package rus.sketchpad.gui.TeX.util;

import java.awt.Font;

public class GlyphLookup {
    private GlyphLookup() { }

    public static GlyphDescriptor getGlyph(Font fontToRenderIn, String name, long sizeParam) {
        try {
            return (GlyphDescriptor) Parameters.getParameter(fontToRenderIn, sizeParam, name);
        } catch (RuntimeException e) {
            // Parameters wraps lookup failures in a RuntimeException. Other runtime errors are
            // rethrown, including a ClassCastException when the value is not a glyph.
            if (e.getCause() instanceof ParameterNotFoundException) {
                return new GlyphIndexDescriptor(fontToRenderIn.getMissingGlyphCode(), 0, 0);
            }
            throw e;
        }
    }
}
