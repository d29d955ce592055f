/*
 * Turns every document insertion, removal and attribute change into one change notification, fired
 * through the owning pane's listener list with the pane as the source.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class EditorDocumentListener implements DocumentListener {
	final RichEditorPane owner;

	EditorDocumentListener(RichEditorPane owner) {
		this.owner = owner;
	}

	public void insertUpdate(DocumentEvent e) {
		owner.listeners.fireChange(owner);
	}

	public void removeUpdate(DocumentEvent e) {
		owner.listeners.fireChange(owner);
	}

	public void changedUpdate(DocumentEvent e) {
		owner.listeners.fireChange(owner);
	}
}
