package rus.sketchpad.model.impl.decorative.components;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.editor.ObjectFormatter;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.SheetNamesResolver;

/**
 * Resolver which stores, for every object resolved by uid, the name under
 * which it was resolved.
 *
 * See {@link SheetNamesResolver} for more information.
 *
 */
public class SheetParentNames extends SheetNamesResolver {
    /**
     * Objects under which names are stored.
     */
    private final Map parentNames = new HashMap();
    /**
     * A live read-only view, so callers see later resolves and clears.
     */
    private final Map parentNamesView = Collections.unmodifiableMap(parentNames);

    public SheetParentNames(ISheet sheet) {
        super(sheet);
    }

    @Override
    public String resolve(String uid, ObjectFormatter formatter) {
        // An unknown uid returns null and records nothing.
        ICanvasObject objectByUid = sheet.getObjectByUid(uid);
        if (objectByUid != null) {
            String toString = formatter.toString(objectByUid);
            // Resolving the same object again overwrites its stored name with the latest
            // formatting.
            parentNames.put(objectByUid, toString);
            return toString;
        }
        return null;
    }

    /**
     * Returns the stored names.
     * @return unmodifiable map where keys are the resolved objects.
     */
    public Map getParentsNames() {
        return parentNamesView;
    }

    /**
     * Remove all stored parent names. After this method all parents are
     * forgotten.
     */
    public void clear() {
        parentNames.clear();
    }
}
