package rus.sketchpad.model.impl.decorative.components;

/**
 * Invalidation levels, ordered from the strongest (REPARSE) to none.
 */
public enum InvalidationLevel
{
    REPARSE, STYLE, LAYOUT_SIZE, INVALIDATE, NONE;

    public boolean isAtMost(InvalidationLevel other)
    {
        return compareTo(other) <= 0;
    }

    /**
     * Returns the stronger of the two, e.g. STYLE.lesser(LAYOUT_SIZE) is STYLE, since declaration
     * order runs strongest first.
     */
    public InvalidationLevel lesser(InvalidationLevel other)
    {
        return isAtMost(other) ? this : other;
    }
}
