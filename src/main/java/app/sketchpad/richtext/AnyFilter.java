/*
 * Accepts an object when at least one filter in a collection accepts it. An empty collection makes
 * it reject everything.
 */
package app.sketchpad.richtext;

import java.util.Collection;

import rus.sketchpad.model.ICanvasObject;

public class AnyFilter implements ObjectFilter {
    private final ObjectFilter[] filters;

    public AnyFilter(Collection filters) {
        // Copies the collection into an array once, so later changes to the collection do not
        // affect this filter. An element that is not an ObjectFilter makes toArray throw
        // ArrayStoreException.
        this.filters = (ObjectFilter[]) filters.toArray(new ObjectFilter[filters.size()]);
    }

    public boolean evaluate(ICanvasObject canvasObject) {
        for (ObjectFilter filter : filters) {
            if (filter.evaluate(canvasObject)) {
                return true;
            }
        }
        return false;
    }

}
