/*
 * Filter that rejects every canvas object. Its single shared instance is exposed as INSTANCE,
 * because the constructor is private.
 */
package app.sketchpad.richtext;

import rus.sketchpad.model.ICanvasObject;

public class RejectAllFilter implements ObjectFilter {

    public static final RejectAllFilter INSTANCE = new RejectAllFilter();

    private RejectAllFilter() {
    }

    public boolean evaluate(ICanvasObject canvasObject) {
        return false;
    }

}
