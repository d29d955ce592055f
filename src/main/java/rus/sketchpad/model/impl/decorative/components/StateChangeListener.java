/*
 * On a state change, marks the owning glue's format dirty and, when it controls an object,
 * invalidates that object as a TextObject.
 */
package rus.sketchpad.model.impl.decorative.components;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateChangeListener implements ChangeListener {
    final ExpressionGlue owner;

    StateChangeListener(ExpressionGlue owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        owner.formatDirty = true;
        if(owner.getControlledObject() != null)
            ((TextObject) owner.getControlledObject()).invalidate();
    }
}
