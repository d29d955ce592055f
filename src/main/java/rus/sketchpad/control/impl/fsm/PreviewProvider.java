/*
 * Supplies the canvas object currently shown as a preview, or null.
 */
package rus.sketchpad.control.impl.fsm;

import rus.sketchpad.model.ICanvasObject;

public interface PreviewProvider {
    ICanvasObject getPreview();    
}
