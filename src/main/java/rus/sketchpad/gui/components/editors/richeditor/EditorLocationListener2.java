package rus.sketchpad.gui.components.editors.richeditor;

import app.labelstyle.LocationListener;

/**
     * Listens to all size and location updates of current DRAWING LABEL,
     * and updates editor location.
     */
    class EditorLocationListener2 implements LocationListener {
		final InlineRichEditor owner;

		EditorLocationListener2(InlineRichEditor owner) {
            this.owner = owner;
        }

        public void locationChanged() {
            owner.updateEditorPosition();
        }
    }
