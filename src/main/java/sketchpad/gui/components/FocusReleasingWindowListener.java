/*
 * On window close, tells the panel to release focus, then unregisters itself so it reacts to only
 * one close per registration.
 */
package sketchpad.gui.components;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FocusReleasingWindowListener extends WindowAdapter {
    final GathererPanel panel;

    FocusReleasingWindowListener(GathererPanel panel) {
        this.panel = panel;
    }

    public void windowClosed(WindowEvent event) {
        panel.releaseFocus();
        event.getWindow().removeWindowListener(this);
    }
}
