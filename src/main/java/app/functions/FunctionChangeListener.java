/*
 * Reacts to a change in the function's scripting context by marking its dependency list stale. It
 * then invalidates the function both with the function hint and for reparsing.
 */
package app.functions;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.model.impl.decorative.components.InvalidationLevel;

class FunctionChangeListener implements ChangeListener {
    final FunctionObject owner;

    FunctionChangeListener(FunctionObject selfie) {
        this.owner = selfie;
    }

    public void stateChanged(ChangeEvent event) {
        owner.dependenciesDirty = true;
        owner.invalidate("function");
        owner.invalidate(InvalidationLevel.REPARSE);
    }
}
