/*
 * Looks up what was clicked in the WYSIWYG pane: the click point becomes a document offset, and
 * the character element at that offset is checked for a "formula" attribute.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

class FormulaClickListener extends MouseAdapter {
	final RichEditorPane owner;

	FormulaClickListener(RichEditorPane owner) {
		this.owner = owner;
	}

	public void mouseClicked(MouseEvent e) {
		// viewToModel turns the pixel point into a model offset, so a click on a formula's glyphs
		// resolves to that formula's character element.
		int offset = owner.wysiwygEditor.getUI().viewToModel(owner.wysiwygEditor,
			e.getPoint());
		StyledDocument doc = (StyledDocument) owner.wysiwygEditor.getDocument();
		Element el = doc.getCharacterElement(offset);
		String formula = (String) el.getAttributes().getAttribute(
			"formula");
		if (formula != null) {

		}
	}
}
