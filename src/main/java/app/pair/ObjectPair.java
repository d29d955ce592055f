package app.pair;

/**
 * A pair of objects.
 */
public final class ObjectPair 
 extends Pair
{
    /**
     * Adds no state of its own. Both elements go to Pair in the given order.
     */
    public ObjectPair(Object first, Object second) {
        super(first, second);
    }
}
