package rus.sketchpad.gui.components.editors.richeditor;

import app.labelstyle.LocationListener;

class EditorLocationListener implements LocationListener {
	final CompositeEditor owner;

	EditorLocationListener(CompositeEditor owner) {
		this.owner = owner;
	}

	public void locationChanged() {
		owner.updateEditorPosition();
	}
}
