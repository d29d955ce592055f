/*
 * Each time the owning panel gains focus, asks the panel to capture gatherer input for itself,
 * filtered by the panel's object filter.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusCaptureListener extends FocusAdapter {
	final EditorPanel owner;

	FocusCaptureListener(EditorPanel owner) {
		this.owner = owner;
	}

	public void focusGained(FocusEvent e) {
		owner.captureGathererInput(owner, owner.objectFilter);
	}
}
