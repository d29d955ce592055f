/*
 * Puts the action command's text in place of the selection, then gives only the inserted
 * characters the default antiqua font family, and returns focus to the editor.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

import sketchpad.gui.components.FontComboBoxModel;

/**
 * вставка специального знака
 */
public class InsertSymbolAction extends StyledEditorKit.StyledTextAction {
	public InsertSymbolAction() {
		super("insert-symbol");
	}

	public void actionPerformed(ActionEvent e) {
		String ch = e.getActionCommand();
		JTextComponent editor = getTextComponent(e);
		StyledDocument doc = (StyledDocument) editor.getDocument();
		// Read before replaceSelection because the old selection start is where the new text
		// begins; with 3..7 selected and a one-character symbol, only offset 3 gets the font.
		int pos = editor.getSelectionStart();

		editor.replaceSelection(ch);

		MutableAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setFontFamily(attr, FontComboBoxModel.defaultAntiquaName());
		doc.setCharacterAttributes(pos, ch.length(), attr, false);

		editor.requestFocus();
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
