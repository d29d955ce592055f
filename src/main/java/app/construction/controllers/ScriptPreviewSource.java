/*
 * Hands out the owning SquareByDiagonalTool's helperPoint as the preview object, reading the field
 * again on every call.
 */
package app.construction.controllers;

import rus.sketchpad.control.impl.fsm.PreviewProvider;
import rus.sketchpad.model.ICanvasObject;

class ScriptPreviewSource implements PreviewProvider
{
    final SquareByDiagonalTool owner;
    ScriptPreviewSource(SquareByDiagonalTool owner)
    {
        this.owner = owner;
    }
    
    public ICanvasObject getPreview()
    {
        return owner.helperPoint;
    }
}
