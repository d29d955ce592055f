/*
 * Relays location-change notifications to the inline editor panel so it can reposition its editor.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import app.labelstyle.LocationListener;

class LocationChangeListener implements LocationListener {
    final InlineEditorPanel panel;

    LocationChangeListener(InlineEditorPanel panel) {
        this.panel = panel;
    }

    public void locationChanged() {
        panel.updateEditorPosition();
    }
}
