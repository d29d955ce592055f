package app.construction.controllers;

import rus.sketchpad.control.impl.fsm.PreviewProvider;
import rus.sketchpad.model.ICanvasObject;

/**
 * Reads the owner's helperPoint on every call, so the preview follows it, null included.
 */
class VectorPreviewSource implements PreviewProvider
{
    final SquareBySideTool owner;
    VectorPreviewSource(SquareBySideTool owner)
    {
        this.owner = owner;
    }
    
    public ICanvasObject getPreview()
    {
        return owner.helperPoint;
    }
}
