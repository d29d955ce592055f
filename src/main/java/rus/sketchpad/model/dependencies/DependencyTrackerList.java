/*
 * Keeps DependencyTracker objects in order in a growable array, with duplicates allowed, removal
 * by identity and iteration. getTrackers hands out the backing array itself, so readers must stop
 * at size(); growth replaces the array, so a reference taken earlier can go stale.
 */
package rus.sketchpad.model.dependencies;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Array-backed list of dependency trackers.
 */
public final class DependencyTrackerList implements Iterable<DependencyTracker> {
    private DependencyTracker[] trackers;
    private int actualSize;

    public DependencyTrackerList(int size) {
        // The initial capacity must be at least one, otherwise IllegalArgumentException is thrown.
        if (size <= 0)
            throw new IllegalArgumentException("size should be >0");
        trackers = new DependencyTracker[size];
        actualSize = 0;
    }

    public int size() {
        return actualSize;
    }

    /**
     * Return backing array, only first {@link #size()} elements are valid.
     */
    public DependencyTracker[] getTrackers() {
        // The array is returned without a copy; slots from size() on are null or spare.
        return trackers;
    }

    public void addTracker(DependencyTracker tracker) {
        if (tracker == null)
            throw new IllegalArgumentException("Tracker can't be null!");
        // There is no duplicate check: a tracker added twice is stored twice, and remove takes out
        // only its first occurrence.
        ensureCapacity(actualSize + 1);
        trackers[actualSize++] = tracker;
    }

    public boolean remove(DependencyTracker tracker) {
        for (int i = 0; i < actualSize; i++) {
            // Comparison is by identity, not equals.
            if (trackers[i] == tracker) {
                removeAt(i);
                return true;
            }
        }
        return false;
    }

    public Iterator<DependencyTracker> iterator() {
        return new Iterator<DependencyTracker>() {
            private int index = 0;

            public boolean hasNext() {
                // The iterator reads actualSize and trackers on every call, with no snapshot and
                // no modification check.
                return index < actualSize;
            }

            public DependencyTracker next() {
                if (index >= actualSize)
                    throw new NoSuchElementException();
                return trackers[index++];
            }
        };
    }

    private void removeAt(int index) {
        // This is the count of elements after index that shift one place left; for example, size 5
        // and index 4 give 0, so nothing moves.
        final int shiftFor = actualSize - index - 1;
        if (shiftFor > 0) {
            System.arraycopy(trackers, index + 1, trackers, index, shiftFor);
        }
        trackers[--actualSize] = null; // Let gc do its work
    }

    private void ensureCapacity(int capacity) {
        if (capacity > trackers.length) {
            DependencyTracker[] temp = new DependencyTracker[capacity * 2];
            System.arraycopy(trackers, 0, temp, 0, actualSize);
            trackers = temp;
        }
    }
}
