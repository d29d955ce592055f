/*
 * Copies CSS font-size into a map under its name, normalising bare numbers to point sizes.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.CSS;

class FontSizeWriter implements AttributeWriter {

    private final String NAME;

    FontSizeWriter() {
        NAME = CSS.Attribute.FONT_SIZE.toString();
    }

    public void putInto(AttributeSet src, Object key, Map dst) {
        if (src.isDefined(CSS.Attribute.FONT_SIZE)) {
            String size = src.getAttribute(CSS.Attribute.FONT_SIZE).toString().toLowerCase();
            // Values already in points pass through unchanged. Plain integers up to 7 are looked
            // up in the HTML size table, larger ones get a pt suffix, and anything else, such as
            // 1.5em, is stored lower-cased but otherwise unchanged. For example, 3 becomes 12pt
            // and 20 becomes 20pt, while 0 or a negative number has no table entry and yields
            // null.
            if (!size.endsWith("pt")) {
                try {
                    Integer sizeInt = Integer.valueOf(size);
                    if (sizeInt.intValue() <= 7)
                        size = (String) CssAttributeMap.FONT_SIZE_NAMES.get(size);
                    else
                        size += "pt";
                } catch(NumberFormatException e) {}
            }

            dst.put(NAME, size);
        }

    }
}
