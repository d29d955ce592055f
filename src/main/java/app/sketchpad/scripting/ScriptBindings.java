/*
 * Read-only lookup of named values, plus the list of all names.
 */
package app.sketchpad.scripting;

import java.util.Collection;

public interface ScriptBindings {
    Collection getNames ();

    boolean hasVariable (String nameId);

    Object getVariable (String nameId);
}
