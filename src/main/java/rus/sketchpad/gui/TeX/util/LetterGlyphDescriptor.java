/*
 * Glyph descriptor parsed from a "letter:" description; it builds its box from a named letter in
 * the given font and colour.
 */
package rus.sketchpad.gui.TeX.util;

import java.awt.Color;
import java.awt.Font;

import layout.Box;
import layout.CharBox;

@SuppressWarnings({"RefusedBequest"})
class LetterGlyphDescriptor extends GlyphDescriptor {
    final String letterName;    

    LetterGlyphDescriptor(String letterName, double kern, double offset) {
        super(kern, offset);
        this.letterName = letterName;
    }

    @Override
    public Box createBox(Font font, Color c) {
        return CharBox.create(font, letterName, c);
    }
}
