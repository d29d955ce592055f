package rus.sketchpad.gui.components.editors.richeditor;

import app.labelstyle.LocationListener;

/**
     * Listens to all size and location updates of current DRAWING LABEL,
     * and updates editor location.
     */
    class InlineRichEditorLocationListener implements LocationListener {
		final InlineRichEditor owner;

		InlineRichEditorLocationListener(InlineRichEditor owner) {
            this.owner = owner;
        }

        /**
         * Every notification repositions the editor. There is no filtering or batching of changes.
         */
        public void locationChanged() {
            owner.updateEditorPosition();
        }
    }
