/*
 * Relays space events to the owning FrameObject: resizes and transformation changes invalidate it,
 * moves only update its border, and each event is then re-fired to the owner's own space
 * listeners.
 */
package app.sketchpad.space;

import rus.sketchpad.view.SpaceListener;

class SpaceChangeListener implements SpaceListener {

    final FrameObject owner;

    SpaceChangeListener(FrameObject owner) {
        this.owner = owner;
    }

    public void spaceResized() {
        // Invalidating before firing means those listeners already see the owner marked invalid.
        owner.invalidate();
        owner.spaceListeners.fireSpaceResized();
    }

    public void transformationChanged() {
        owner.invalidate();
        owner.spaceListeners.fireTransformationChanged();
    }

    public void spaceMoved() {
        owner.updateBorder();
        owner.spaceListeners.fireSpaceMoved();
    }
}
