/*
 * Toggles superscript on the selection or at the caret. The current state is read from the styled
 * kit's input attributes, and the opposite value is applied as a character attribute.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/**
 * индекс
 * 
 */
public class SuperscriptAction extends StyledEditorKit.StyledTextAction {
	public SuperscriptAction() {
		super("text-superscript");
	}

	public void actionPerformed(ActionEvent ev) {
		JEditorPane editor = getEditor(ev);
		StyledEditorKit kit = getStyledEditorKit(editor);
		MutableAttributeSet attr = kit.getInputAttributes();
		boolean isSub = StyleConstants.isSuperscript(attr);

		SimpleAttributeSet sas = new SimpleAttributeSet();
		StyleConstants.setSuperscript(sas, !isSub);
		// Passing false merges with the existing character attributes, so only the superscript
		// flag changes.
		setCharacterAttributes(editor, sas, false);
	}
}
