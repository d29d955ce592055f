/*
 * Inclusive range of fixed-point sizes whose bounds are parsed by parseDimen, so "5" to "infty"
 * spans 327680 to Long.MAX_VALUE with both ends included.
 */
package rus.sketchpad.gui.TeX.util;

class SizeRange {
    private final long minSize;
    private final long maxSize;

    public static final SizeRange UNBOUNDED = new SizeRange(0L, Long.MAX_VALUE);

    SizeRange(long minSize, long maxSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    SizeRange(String minSize, String maxSize) {
        this.minSize = TexFontMetrics.parseDimen(minSize);
        this.maxSize = TexFontMetrics.parseDimen(maxSize);
    }

    boolean containsSize(long size) {
        return size >= minSize && size <= maxSize;
    }
}
