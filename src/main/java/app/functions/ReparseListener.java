/*
 * Turns any change in a FunctionObject's style attributes into a reparse invalidation of that
 * object; the event itself is not inspected.
 */
package app.functions;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.model.impl.decorative.components.InvalidationLevel;

class ReparseListener implements ChangeListener {
    final FunctionObject owner;

    ReparseListener(FunctionObject selfie) {
        this.owner = selfie;
    }

    public void stateChanged(ChangeEvent event) {
        owner.invalidate(InvalidationLevel.REPARSE);
    }
}
