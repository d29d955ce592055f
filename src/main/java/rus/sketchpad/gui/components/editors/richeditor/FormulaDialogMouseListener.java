/*
 * Opens a preview dialog for the formula under the caret when the helper's editor is clicked. The
 * caret's character element is checked for a "formula" attribute; if it has one, the owning helper
 * builds the dialog, and a FormulaEditCallback bound to that element and document runs once the
 * dialog closes.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

import rus.sketchpad.gui.components.editors.FormulaPreviewDialog;

class FormulaDialogMouseListener extends MouseAdapter {
	final RichEditorHelper owner;

	FormulaDialogMouseListener(RichEditorHelper owner) {
		this.owner = owner;
	}

	public void mouseClicked(MouseEvent e) {
		// Only one preview at a time: clicks made while the helper's formula dialog is showing are
		// ignored.
		if (owner.formulaDialog != null && owner.formulaDialog.isVisible())
			return;

		StyledDocument doc = (StyledDocument) owner.editor.getDocument();
		Element el = doc.getCharacterElement(owner.editor.getCaretPosition());
		String formula = (String) el.getAttributes().getAttribute(
			"formula");
		if (formula != null) {
			FormulaPreviewDialog dlg = owner.createFormulaDialog(formula);
			dlg.setAfterCloseTask(new FormulaEditCallback(this, dlg, el, doc));
			dlg.setVisible(true);
		}
	}
}
