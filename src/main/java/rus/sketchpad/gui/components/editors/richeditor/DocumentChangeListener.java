package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
	final GathererEditor owner;

	DocumentChangeListener(GathererEditor owner) {
		this.owner = owner;
	}

	public void insertUpdate(DocumentEvent e) {
		owner.listeners.fireChanged(owner);
	}

	public void removeUpdate(DocumentEvent e) {
		owner.listeners.fireChanged(owner);
	}

	public void changedUpdate(DocumentEvent e) {
		owner.listeners.fireChanged(owner);
	}
}
