/*
 * Predicate contract that every canvas-object filter in this package implements.
 */
package app.sketchpad.richtext;

import rus.sketchpad.model.ICanvasObject;

public interface ObjectFilter {
    public boolean evaluate(ICanvasObject canvasObject);

}
