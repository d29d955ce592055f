/*
 * Enumeration that can be rewound; EMPTY is one shared instance yielding nothing.
 */
package rus.sketchpad.model.dependencies;

import java.util.Enumeration;

public interface LeafEnumeration extends Enumeration {

    LeafEnumeration EMPTY = new EmptyEnumeration();

    void reset();
}
