/*
 * Hands out the owning ParallelogramController's auxPoint as the preview object, reading the field
 * again on each call.
 */
package app.construction.controllers;

import rus.sketchpad.control.impl.fsm.PreviewProvider;
import rus.sketchpad.model.ICanvasObject;

class ExpressionPreviewSource implements PreviewProvider
{
    final ParallelogramController owner;
    ExpressionPreviewSource(ParallelogramController owner)
    {
        this.owner = owner;
    }
    
    public ICanvasObject getPreview()
    {
        return owner.auxPoint;
    }
}
