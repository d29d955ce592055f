package labels.generator;

/**
 * Simple uid generator which generate sequence of uid-s, which based on some
 * given prefix
 */
public class SimpleUidGenerator implements UidGenerator {
    private String prefix;

    private int counter = 1;

    public SimpleUidGenerator(String prefix) {
        // The prefix "p" yields "_p1", "_p2", ...
        this.prefix = "_" + prefix;
        reset();
    }

    public String next() {
        return prefix + counter++;
    }

    /**
     * The previous label is ignored; this is simply the next counter value.
     */
    public String nextLabel(String lastLabel) {
        return next();
    }

    public void reset() {
        counter = 1;
    }
}
