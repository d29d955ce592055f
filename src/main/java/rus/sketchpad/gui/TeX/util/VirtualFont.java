/*
 * Font that reports a chosen name and sends style-and-size derivation to an upright or an italic
 * font.
 */
package rus.sketchpad.gui.TeX.util;

import java.awt.Font;
import java.util.Collections;

class VirtualFont extends Font {
    private final Font regularFont;
    private final Font italicFont;
    private final String fontName;

    VirtualFont(Font regularFont, Font italicFont, String fontName) {
        super(Collections.EMPTY_MAP);
        this.regularFont = regularFont;
        this.italicFont = italicFont;
        this.fontName = fontName;
    }

    @Override
    public Font deriveFont(int style, float size) {
        // Plain and bold derive from the regular font, and any other style, including italic and
        // bold italic, derives from the italic font. Only this deriveFont overload is redirected.
        if (0 == style || Font.BOLD == style) {
            return regularFont.deriveFont(style, size);
        } else {
            return italicFont.deriveFont(style, size);
        }
    }

    @Override
    public String getFontName() {
        return fontName;
    }

    @Override
    public String getName() {
        return fontName;
    }
}
