/*
 * Accepts only line objects whose line variant is SEGMENT. Any object that is not an ILineObject
 * is rejected without its variant being read.
 */
package app.sketchpad.richtext;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

public class SegmentFilter implements ObjectFilter {

    public boolean evaluate(ICanvasObject canvasObject) {
        if (canvasObject instanceof ILineObject) {
            return ((ILineObject) canvasObject).getLineVariant().equals(LineVariant.SEGMENT);
        }
        return false;
    }
}
