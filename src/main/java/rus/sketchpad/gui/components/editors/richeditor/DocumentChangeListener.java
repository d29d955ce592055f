/*
 * Turns every document insertion, removal and attribute change into one change notification, fired
 * through the owning panel's listener list with the panel as the source.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
	final EditorPanel owner;

	DocumentChangeListener(EditorPanel owner) {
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
