/*
 * Fixed-capacity ring buffer that keeps the most recently pushed objects. Once it is full, each
 * new push overwrites the oldest element. The fields top and bottom hold the indexes of the newest
 * and oldest elements, and size counts the valid slots. Iteration and contains both go through a
 * CircularIterator built from those indexes.
 */
package rus.sketchpad.helpers;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public final class CircularBuffer implements Iterable {
    /**
     * Its length is the capacity, which never changes after construction.
     */
    final Object[] data;
    /**
     * bottom indexes the oldest element and top the newest; both are meaningful only while size is
     * above zero.
     */
    private int bottom = 0;
    private int top = 0;
    private int size = 0;

    public CircularBuffer() {
        this(10);
    }

    public CircularBuffer(int maxSize) {
        if (maxSize <= 0)
            throw new IllegalArgumentException("size should be > 0");
        data = new Object[maxSize];
    }

    /**
     * Pushes the elements in the collection's order, so if it holds more than maxSize elements
     * only the last maxSize remain.
     */
    public CircularBuffer(Collection col, int maxSize) {
        this(maxSize);
        for (Object o : col) {
            push(o);
        }
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public int size() {
        return size;
    }

    /**
     * Trace with capacity 3: the first push resets top to bottom (0) and stores at 0, the next two
     * store at 1 and 2, and a fourth push stores at 0 and moves bottom to 1.
     */
    public void push(Object o) {
        top = (top + 1) % data.length;
        // On an empty buffer the new element must sit where bottom points, so the advanced top is
        // discarded.
        if (size == 0) {
            top = bottom;
        }
        data[top] = o;
        // When full, the newest element has just overwritten the oldest, so bottom moves forward
        // and size stays at capacity.
        if (size == data.length) {
            bottom = (bottom + 1) % data.length;
        } else {
            ++size;
        }
    }

    public void clear() {
        Arrays.fill(data, null);
        size = 0;
        top = 0;
        bottom = 0;
    }

    public Iterator circularIterator() {
        if (isEmpty()) {
            return Collections.EMPTY_LIST.iterator();
        } else {
            // An empty buffer gets an empty-list iterator instead, so CircularIterator is built
            // only when the buffer holds elements.
            return new CircularIterator(this, top, bottom, -1);
        }
    }

    public Iterator iterator() {
        return circularIterator();
    }

    /**
     * Uses iteration, so null is matched by identity and other objects by equals.
     */
    public boolean contains(Object o) {
        if (o == null) {
            for (Object x : this) {
                if (x == null) {
                    return true;
                }
            }
        } else {
            for (Object x : this) {
                if (o.equals(x)) {
                    return true;
                }
            }
        }
        return false;
    }
}
