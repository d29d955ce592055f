package labels.generator;

/**
 * Generates sequences of labels
 */
public interface UidGenerator {
    /**
     * Issues the next label in the sequence and advances it.
     */
    String next();

    /**
     * Derives a label from the given one; an implementation may return null.
     */
    String nextLabel(String lastLabel);

    void reset();
}
