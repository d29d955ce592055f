/*
 * Enumeration of exactly one item: nextElement returns it and clears hasMore, and reset sets
 * hasMore again so the item can be walked once more.
 */
package rus.sketchpad.model.dependencies;

public class RootLeafEnumeration implements LeafEnumeration {

    private final Object object;
    private boolean hasMore;

    public RootLeafEnumeration(Object item) {
        object = item;
        hasMore = true;
    }

    public void reset() {
        hasMore = true;
    }

    public boolean hasMoreElements() {
        return hasMore;
    }

    public Object nextElement() {
        hasMore = false;
        return object;
    }
}
