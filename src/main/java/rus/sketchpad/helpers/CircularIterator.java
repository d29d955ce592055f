/*
 * Walks a CircularBuffer's data array from a start index to an end index inclusive, moving step
 * slots per call and wrapping around the array end; removal is unsupported.
 */
package rus.sketchpad.helpers;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Обходит элементы CircularBuffer от start до end включительно с шагом step (по модулю длины буфера).
 */
final class CircularIterator implements Iterator {
    private final CircularBuffer buf;
    private final int end;
    private final int step;
    private int position;
    private boolean finished = false;

    CircularIterator(CircularBuffer buf, int start, int end, int step) {
        this.buf = buf;
        this.position = start;
        this.end = end;
        this.step = step;
    }

    public boolean hasNext() {
        return !finished;
    }

    public Object next() {
        if (finished) {
            throw new NoSuchElementException();
        }
        Object result = buf.data[position];
        // end is returned before iteration stops, so start equal to end yields exactly one
        // element.
        if (position == end) {
            finished = true;
        } else {
            final int length = buf.data.length;
            // The double modulo keeps the index in [0, length) for negative steps: length 5,
            // position 1, step -3 gives (-2 % 5 + 5) % 5 = 3.
            position = ((position + step) % length + length) % length;
        }
        return result;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
