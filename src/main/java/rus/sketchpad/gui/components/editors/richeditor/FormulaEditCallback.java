/*
 * When the formula dialog closes with OK, stores the dialog's text as a "formula" character
 * attribute across the whole span of the given element. Any other close leaves the document
 * unchanged.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

import rus.sketchpad.gui.components.editors.FormulaPreviewDialog;
import rus.sketchpad.gui.dialogs.AbstractCallbackDialog;
import rus.sketchpad.gui.dialogs.DialogCloseListener;

class FormulaEditCallback implements DialogCloseListener {
	final FormulaPreviewDialog formulaDialog;
	final Element element;
	final StyledDocument document;
	final FormulaDialogMouseListener listener;

	FormulaEditCallback(FormulaDialogMouseListener listener, FormulaPreviewDialog formulaDialog, Element element, StyledDocument document) {
		this.listener = listener;
		this.formulaDialog = formulaDialog;
		this.element = element;
		this.document = document;
	}
	
	@Override
	public void closed(AbstractCallbackDialog dialog) {
		if (formulaDialog.isOkPressed()) {
			String text = formulaDialog.getText();
			int startOffset = element.getStartOffset();
			// The span runs from start to end offset; an element covering offsets 10 to 11 gives
			// length 1.
			int length = element.getEndOffset() - startOffset;
			SimpleAttributeSet attributes = new SimpleAttributeSet();
			attributes.addAttribute("formula", text);
			// The false flag merges, so the element's other attributes stay and only "formula" is
			// replaced.
			document.setCharacterAttributes(startOffset, length, attributes, false);
		}
	}
}
