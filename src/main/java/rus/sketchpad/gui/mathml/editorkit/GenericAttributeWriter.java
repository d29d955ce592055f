/*
 * Copies a defined attribute's value as a string under the key's name; undefined keys add nothing.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.util.Map;

import javax.swing.text.AttributeSet;

class GenericAttributeWriter implements AttributeWriter {
    public void putInto(AttributeSet src, Object key, Map dst) {
        if (src.isDefined(key)) {
            String value = src.getAttribute(key).toString();
            dst.put(key.toString(), value);
        }
    }
}
