/*
 * Holds one shared instance with two template restrictions, a default and a locked one, hands out
 * clones of them, and tests whether a given restriction matches the default's flags.
 */
package restriction;

import rus.sketchpad.view.EditableItem;

public class CommonModelRestrictions {
    private static final EditableItem defaultRestriction = new CommonModelRestriction(false, true, true, true, false);
    private static final EditableItem lockedRestriction = new CommonModelRestriction(false, false, false, true, false);

    private static final CommonModelRestrictions INSTANCE = new CommonModelRestrictions ();

    private CommonModelRestrictions () {}

    public static CommonModelRestrictions getInstance () {
        return CommonModelRestrictions.INSTANCE;
    }

    /**
     * A null restriction gives false; otherwise the editable, movable, selectable and removable
     * flags must each equal the default template's.
     */
    public boolean isDefaultRestriction (EditableItem restriction) {
        return restriction != null && restriction.isEditable() == defaultRestriction.isEditable()
            && restriction.isMovable() == defaultRestriction.isMovable()
            && restriction.isSelectable() == defaultRestriction.isSelectable()
            && restriction.isRemovable() == defaultRestriction.isRemovable();
    }

    /**
     * Returns a clone rather than the shared static template itself.
     */
    public EditableItem createDefaultRestriction () {
        return defaultRestriction.clone();
    }

    public EditableItem createLockedRestriction () {
        return lockedRestriction.clone();
    }
}
