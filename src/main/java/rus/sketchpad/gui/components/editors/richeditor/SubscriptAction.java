/*
 * Registered under the name "text-subscript"; each run flips subscript relative to the current
 * input attributes and merges the result into the styled text.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

public class SubscriptAction extends StyledEditorKit.StyledTextAction {

    /** Create this object with the appropriate identifier. */
    public SubscriptAction() {
	super("text-subscript");
    }

    /** Toggles the subscript attribute */
    public void actionPerformed(ActionEvent e) {
	JEditorPane editor = getEditor(e);
	// Reads the kit's input attributes, i.e. the style for newly typed text, not the selection.
	boolean b = StyleConstants.isSubscript(getStyledEditorKit(editor).getInputAttributes());
	
	SimpleAttributeSet sas = new SimpleAttributeSet();
	StyleConstants.setSubscript(sas, !b);
	setCharacterAttributes(editor, sas, false);
    }
}
