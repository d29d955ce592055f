/*
 * Supplies the preview for a MidpointController by returning the owner's helperPoint field,
 * reading it afresh on each call.
 */
package app.construction.controllers;

import rus.sketchpad.model.ICanvasObject;

class MidpointPreviewProvider implements rus.sketchpad.control.impl.fsm.PreviewProvider {
    final MidpointController owner;

    MidpointPreviewProvider(MidpointController owner) {
        this.owner = owner;
    }

    public ICanvasObject getPreview() {
        return owner.helperPoint;
    }
}
