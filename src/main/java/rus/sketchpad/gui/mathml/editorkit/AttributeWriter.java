/*
 * Copies one keyed attribute from a Swing attribute set into a plain map.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.util.Map;

import javax.swing.text.AttributeSet;

interface AttributeWriter {
    public void putInto(AttributeSet src, Object key, Map dst);
}
