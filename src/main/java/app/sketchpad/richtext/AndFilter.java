/*
 * Combines two filters so that an object passes only when both of them accept it.
 */
package app.sketchpad.richtext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;

public class AndFilter implements ObjectFilter {
    private ObjectFilter first;
    private ObjectFilter second;


    private static final Log log = LogFactory.getLog(AndFilter.class);

    public AndFilter(ObjectFilter first, ObjectFilter second) {
        this.first = first;
        this.second = second;
    }

    public boolean evaluate(ICanvasObject canvasObject) {
        // Short-circuits: when first rejects the object, second is never called, so second's cost
        // is skipped for rejected objects.
        return first.evaluate(canvasObject) && second.evaluate(canvasObject);
    }

}
