/*
 * Wraps another filter and accepts an object only when three things hold: the object is valid, the
 * mode settings allow selecting it, and the wrapped filter accepts it.
 */
package app.sketchpad.richtext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ModeSettings;
import rus.sketchpad.model.ICanvasObject;

public class SelectableFilter implements ObjectFilter {
    private final ModeSettings modeSettings;
    private final ObjectFilter filter;


    private static final Log log = LogFactory.getLog(SelectableFilter.class);

    public SelectableFilter(ObjectFilter filter, ModeSettings modeSettings) {
        this.filter = filter;
        this.modeSettings = modeSettings;
    }

    public boolean evaluate(ICanvasObject canvasObject) {
        // The order matters. canSelect is consulted only for valid objects, and the wrapped filter
        // only for objects that are both valid and selectable.
        return canvasObject.isValid() && modeSettings.canSelect(canvasObject) && filter.evaluate(canvasObject);
     }

}
