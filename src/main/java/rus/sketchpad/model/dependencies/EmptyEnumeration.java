/*
 * Enumeration with no elements: hasMoreElements is always false, nextElement always throws, and
 * reset does nothing.
 */
package rus.sketchpad.model.dependencies;

import java.util.NoSuchElementException;

// Implementation of an empty enumeration
class EmptyEnumeration implements LeafEnumeration {
    public void reset() { }

    public boolean hasMoreElements() {
        return false;
    }
    public Object nextElement() {
        throw new NoSuchElementException("Empty enumeration");
    }
}
