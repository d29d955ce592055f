/*
 * Component listener that mirrors the component's visibility onto the panel when the component is
 * shown or hidden, reading isVisible each time instead of relying on which event arrived.
 */
package sketchpad.gui.components;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class VisibilitySyncListener extends ComponentAdapter {
    final ExpressionablePanel panel;

    VisibilitySyncListener(ExpressionablePanel panel) {
        this.panel = panel;
    }

    public void componentShown(ComponentEvent event) {
        panel.setVisible(panel.component.isVisible());
    }

    public void componentHidden(ComponentEvent event) {
        panel.setVisible(panel.component.isVisible());
    }
}
