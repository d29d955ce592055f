/*
 * Immutable pair of two values, either of which may be null, with value equality so it can serve
 * as a map or set key.
 */
package app.pair;

/**
 * Пара объектов; равенство по обоим элементам.
 */
public class Pair {
    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match: an instance of a subclass is never equal to a plain Pair.
        if (o == null || o.getClass() != getClass()) return false;
        Pair p = (Pair) o;
        return (first == null ? p.first == null : first.equals(p.first))
                && (second == null ? p.second == null : second.equals(p.second));
    }

    public int hashCode() {
        // Null counts as 0. A first hash of 2 and a second hash of 5 give 2 * 31 + 5 = 67, so
        // swapping the elements usually changes the hash.
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
