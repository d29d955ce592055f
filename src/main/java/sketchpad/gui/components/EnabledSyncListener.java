/*
 * Property listener that copies the enabled state of the panel's component onto the panel itself
 * on any reported property change.
 */
package sketchpad.gui.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EnabledSyncListener implements PropertyChangeListener {
    final ExpressionablePanel panel;

    EnabledSyncListener(ExpressionablePanel panel) {
        this.panel = panel;
    }

    public void propertyChange(PropertyChangeEvent event) {
        panel.setEnabled(panel.component.isEnabled());
    }
}
