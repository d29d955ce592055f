/*
 * Moves the owning inline expression editor to its new place each time the followed location
 * reports a change.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import app.labelstyle.LocationListener;

class EditorLocationListener implements LocationListener {
	final InlineExpressionEditor owner;

	EditorLocationListener(InlineExpressionEditor owner) {
		this.owner = owner;
	}

	public void locationChanged() {
		owner.updateEditorPosition();
	}
}
