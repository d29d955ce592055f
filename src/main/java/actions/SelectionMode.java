/*
 * Type-safe enumeration with two constants, single and plural selection. Each carries a cursor
 * name and a resource key for its first hint.
 */
package actions;

import org.apache.commons.lang.enums.Enum;

final class SelectionMode extends Enum {

    public static final SelectionMode singleMode = new SelectionMode("single", true, "SINGLESELECTION_CURSOR", "controllers.singleselection.step1");
    public static final SelectionMode pluralMode = new SelectionMode("plural", false, "PLURALSELECTION_CURSOR", "controllers.pluralselection.step1");

    private final boolean singleSelection;
    private final String cursorName;
    private final String hintKey;


    private SelectionMode(String name, boolean aSingleSelection, String aCursorName,
                          String aHintKey) {
        super(name);
        cursorName = aCursorName;
        hintKey = aHintKey;
        singleSelection = aSingleSelection;
    }

    public String getCursorId() {
        return cursorName;
    }

    public String getHintKey() {
        return hintKey;
    }

    public boolean isSingle() {
        return singleSelection;
    }

    public boolean isPlural() {
        return !singleSelection;
    }

    /**
     * opposite
     *
     * @return SelectionMode
     */
    public SelectionMode opposite() {
        // Swaps single and plural. The private constructor allows only the two constants, so the
        // throw guards against any other instance.
        if (this == singleMode) return pluralMode;
        else if (this == pluralMode) return singleMode;
        throw new IllegalStateException("Unknown type " + this);
    }

    @Override
    public String toString() {
        // Example: singleMode prints as SelectionMode[single].
        return "SelectionMode[" + getName() + "]";
    }
}
