/*
 * Filter that accepts every canvas object. Its one shared instance is exposed as INSTANCE, because
 * the private constructor stops any other instance from being made.
 */
package app.sketchpad.richtext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;

public class AcceptAllFilter implements ObjectFilter {

    public static final AcceptAllFilter INSTANCE = new AcceptAllFilter();


    private static final Log log = LogFactory.getLog(AcceptAllFilter.class);

    private AcceptAllFilter() {
    }

    public boolean evaluate(ICanvasObject canvasObject) {
        return true;
    }

}
