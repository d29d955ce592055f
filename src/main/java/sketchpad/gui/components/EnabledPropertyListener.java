/*
 * Passes a boolean property change on to the owning ExpressionablePanel's setEnabled; the panel
 * registers it for its wrapped component's "editable" property.
 */
package sketchpad.gui.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EnabledPropertyListener implements PropertyChangeListener {
    final ExpressionablePanel owner;

    EnabledPropertyListener(ExpressionablePanel expressionablePanel) {
        owner = expressionablePanel;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        owner.setEnabled((Boolean) evt.getNewValue());
    }
}
