/*
 * Keeps a static table of display names paired with fonts, shared by every combo-box model, plus
 * two lookup maps built from it: display name to font, and the font's face name back to display
 * name. setFontsList replaces the table and rebuilds both maps, but an existing model keeps the
 * names it copied when it was built. The class also finds fallback fonts for text the given font
 * cannot display, choosing between a serif list and a sans-serif list by a family-name test.
 */
package sketchpad.gui.components;

import java.awt.Font;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import rus.sketchpad.gui.TeX.util.Parameters;

public class FontComboBoxModel extends DefaultComboBoxModel {
    /**
     * Names and fonts are paired by index. If the font list is shorter, buildDictionary throws
     * IndexOutOfBoundsException; extra fonts are ignored.
     */
    private static List FONTS_NAMES = Arrays.asList("Arial", "Courier", "Times", "Verdana");
    private static List FONTS = Arrays.asList(
            new Font("Arial", Font.PLAIN, 1),
            new Font("Courier New", Font.PLAIN, 1),
            new Font("Times New Roman", Font.PLAIN, 1),
            new Font("Verdana", Font.PLAIN, 1)
    );
    private static final Map FONT_BY_NAME = new HashMap();
    private static final Map NAME_BY_FONT = new HashMap();
    static {
        buildDictionary();
    }

    /**
     * Both lists are copied, so later changes to the caller's lists do not reach the table.
     */
    public static void setFontsList(List names, List fonts) {
        FONTS_NAMES = new ArrayList(names);
        FONTS = new ArrayList(fonts);
        buildDictionary();
    }

    private static void buildDictionary() {
        FONT_BY_NAME.clear();
        NAME_BY_FONT.clear();
        for (int i = 0; i < FONTS_NAMES.size(); i++) {
            final String name = (String) FONTS_NAMES.get(i);
            final Font font = (Font) FONTS.get(i);
            FONT_BY_NAME.put(name, font);
            // The reverse map is keyed by the font's face name, so "Courier New" maps back to
            // "Courier"; when two entries share a face name, the later display name wins.
            NAME_BY_FONT.put(font.getName(), name);
        }
    }

    public static List getFontsList() {
        // Read-only view; it reflects the current list only until setFontsList swaps in a new one.
        return Collections.unmodifiableList(FONTS_NAMES);
    }

    public static Font map(String name) {
        return (Font) FONT_BY_NAME.get(name);
    }

    /**
     * A font whose face name is not in the table gives null.
     */
    public static String remap(Font font) {
        return (String) NAME_BY_FONT.get(font.getName());
    }

    public static final Font SYMBOL_FONT = Parameters.mathRomanFont;
    /**
     * The order matters: findAppropriateFont returns the first font in a list that can display the
     * whole range.
     */
    private static final Font[]
            FONT_ALTERNATIVES_ANTIQUA = new Font[] {
                new Font("Times New Roman", Font.PLAIN, 1),
                new Font("Courier New", Font.PLAIN, 1),
                new Font("Serif", Font.PLAIN, 1),
                new Font("DialogInput", Font.PLAIN, 1),
                SYMBOL_FONT     },
            FONT_ALTERNATIVES_GROTESQUE = new Font[] {
                    new Font("Arial", Font.PLAIN, 1),
                    new Font("Lucida Sans Unicode", Font.PLAIN, 1),
                    new Font("Lucida Sans", Font.PLAIN, 1),
                    new Font("Verdana", Font.PLAIN, 1) };

    public static Font defaultAntiqua(int style, float size) {
        // The size is truncated to an int, so 11.7 becomes 11.
        return new Font(defaultAntiquaName(), style, (int) size);
    }

    public static String defaultAntiquaName() {
        return "Times New Roman";
    }

    public static Font findAppropriateFont(CharacterIterator ci, int start, int end, Font defFont) {
        // canDisplayUpTo returns -1 when every character in the range can be shown, so the default
        // font is kept whenever it suffices.
        if (defFont.canDisplayUpTo(ci, start, end) < 0)
            return defFont;
        if (isAntiqua(defFont)) {
            for (int i = 0; i < FONT_ALTERNATIVES_ANTIQUA.length; i++) {
                Font font = FONT_ALTERNATIVES_ANTIQUA[i];
                if (font.canDisplayUpTo(ci, start, end) < 0)
                    return font.deriveFont(defFont.getStyle(), defFont.getSize());
            }
        } else {
            for (int i = 0; i < FONT_ALTERNATIVES_GROTESQUE.length; i++) {
                Font font = FONT_ALTERNATIVES_GROTESQUE[i];
                if (font.canDisplayUpTo(ci, start, end) < 0)
                    return font.deriveFont(defFont.getStyle(), defFont.getSize());
            }
        }
        // Null means no alternative covers the whole range, and callers must handle it.
        return null;
    }

    public static Font findAppropriateFont(String text, Font defFont) {
        final StringCharacterIterator ci = new StringCharacterIterator(text);
        return findAppropriateFont(ci, 0, text.length(), defFont);
    }


    public FontComboBoxModel() {
        // Snapshot of the names at construction time.
        super(new Vector(FONTS_NAMES));
    }

    public static final int[]  FONT_SIZES = new int[] { 8, 10, 12, 14, 18, 24, 36, };
    public static final String[]
            ANTIQUA_FAMILIES = { "TIMES", "DIALOGINPUT", "SERIF", "COURIER", "BODONI", "GARAMOND" },
            NON_ANTIQUA_FAMILIES = { "SANSSERIF", "SYMBOL" };

    /**
     * Non-antiqua families are checked first, so "SansSerif" returns false even though it contains
     * "SERIF". "Times New Roman" matches TIMES and returns true. A family matching neither list,
     * such as "Lucida Sans", returns false and uses the sans-serif list.
     */
    public static boolean isAntiqua(Font font) {
        final String family = font.getFamily().toUpperCase();
        for (int i = 0; i < NON_ANTIQUA_FAMILIES.length; i++) {
            String genericFamily = NON_ANTIQUA_FAMILIES[i];
            if (family.indexOf(genericFamily) >= 0) {
                return false;
            }
        }
        for (int i = 0; i < ANTIQUA_FAMILIES.length; i++) {
            String genericFamily = ANTIQUA_FAMILIES[i];
            if (family.indexOf(genericFamily) >= 0) {
                return true;
            }
        }
        return false;
    }
}
