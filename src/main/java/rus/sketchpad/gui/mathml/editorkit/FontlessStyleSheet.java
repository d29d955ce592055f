/*
 * A style sheet that drops the HTML font tag attribute from a set whenever a foreground colour is
 * added to it.
 */
package rus.sketchpad.gui.mathml.editorkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

class FontlessStyleSheet extends StyleSheet {
    public AttributeSet addAttribute(AttributeSet old, Object key, Object value) {
        AttributeSet res = super.addAttribute(old, key, value);
        // The check runs after the super call, so the font tag is removed from the merged result.
        if (key == StyleConstants.Foreground) {
            res = this.removeAttribute(res, HTML.Tag.FONT);
        }
        return res;
    }
}
