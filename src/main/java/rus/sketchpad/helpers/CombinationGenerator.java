/*
 * Enumerates tuples of k indices from 0 to n-1 in lexicographic order, copying each into the
 * caller's array. The first next() call fills the lowest tuple; later calls advance it like an
 * odometer from the last position. With combinations set, each later position starts from the
 * previous value (plus one when exclusive), so tuples are non-decreasing or strictly increasing;
 * with exclusive alone, tuples with repeats are generated and then skipped. Once exhausted, next
 * keeps returning false.
 */
package rus.sketchpad.helpers;

/**
 * Перебирает наборы из k индексов в диапазоне [0, n).
 * combinations - порядок не важен (индексы идут по неубыванию),
 * exclusive - индексы в наборе не повторяются.
 */
public final class CombinationGenerator {
    private final int k;
    private final int n;
    private final boolean combinations;
    private final boolean exclusive;
    private final int[] current;
    private boolean started = false;
    private boolean done = false;

    public CombinationGenerator(int k, int n, boolean combinations, boolean exclusive) {
        this.k = k;
        this.n = n;
        this.combinations = combinations;
        this.exclusive = exclusive;
        this.current = new int[k];
    }

    /**
     * Заполняет index следующим набором; false, если наборы кончились
     */
    public boolean next(int[] index) {
        // With k=0 the empty tuple is reported once; with k>0 and n=0 the first fill fails and
        // nothing is reported.
        if (done) {
            return false;
        }
        boolean found;
        if (!started) {
            started = true;
            found = fill(0);
        } else {
            found = advance();
        }
        while (found && !acceptable()) {
            found = advance();
        }
        if (!found) {
            done = true;
            return false;
        }
        // index must have room for at least k values.
        System.arraycopy(current, 0, index, 0, k);
        return true;
    }

    /**
     * Bumps the rightmost position that can grow and refills those after it; if the refill
     * overflows, it tries further left. Combinations, exclusive, k=2, n=3: after [0,2] position 1
     * is at 2, so position 0 becomes 1 and fill gives [1,2]; next, position 0 becomes 2, fill
     * needs 3 and fails, so enumeration ends.
     */
    private boolean advance() {
        for (int j = k - 1; j >= 0; j--) {
            if (current[j] < n - 1) {
                current[j]++;
                if (fill(j + 1)) {
                    return true;
                }
            }
        }
        return false;
    }

    // выставляет позиции начиная с from в наименьшие допустимые значения
    private boolean fill(int from) {
        for (int j = from; j < k; j++) {
            if (combinations && j > 0) {
                current[j] = current[j - 1] + (exclusive ? 1 : 0);
            } else {
                current[j] = 0;
            }
            // A refill that exceeds n-1 means no valid tuple starts with the current prefix.
            if (current[j] >= n) {
                return false;
            }
        }
        return true;
    }

    private boolean acceptable() {
        // Only the exclusive, non-combinations case needs this scan, since combinations mode
        // already enforces strict increase through fill.
        if (!exclusive || combinations) {
            return true;
        }
        for (int i = 0; i < k; i++) {
            for (int j = i + 1; j < k; j++) {
                if (current[i] == current[j]) {
                    return false;
                }
            }
        }
        return true;
    }
}
