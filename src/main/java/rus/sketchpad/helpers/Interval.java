/*
 * Mutable pair of double bounds. Intersections are computed by GeometryUtils.intersectRanges, and
 * nothing enforces lower <= upper unless normalize is called.
 */
package rus.sketchpad.helpers;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class Interval {
	private final static Log log = LogFactory.getLog(Interval.class);

    private double lower;
    private double upper;

    /**
     * The NaN checks are assertions, so they take effect only when assertions are enabled;
     * infinite bounds are allowed.
     */
    public Interval(double lower, double upper) {
		assert (!Double.isNaN(lower));
		assert (!Double.isNaN(upper));
		this.lower = lower;
		this.upper = upper;
	}

	/**
	 * Swaps the bounds when they are reversed, so [5, 2] becomes [2, 5]; an interval already in
	 * order is left alone.
	 */
	public void normalize() {
        if (lower > upper) {
            double v = lower;
            lower = upper;
            upper = v;
        }
    }

    public double getLower() {
        return lower;
    }

    public void setLower(double lower) {
		assert (!Double.isNaN(lower));
		this.lower = lower;
		
	}

    public double getUpper() {
        return upper;
    }

    public void setUpper(double upper) {
		assert (!Double.isNaN(upper));
		this.upper = upper;
		
	}

    /**
     * Returns whatever intersectRanges produces and leaves both operands unchanged.
     */
    public Interval intersect(Interval r) {
        return GeometryUtils.intersectRanges(lower, upper, r.lower, r.upper);
    }

    public Interval intersectBounds(double lower, double upper) {
        return GeometryUtils.intersectRanges(this.lower, this.upper, lower, upper);
    }

    /**
     * Both ends are inclusive, so [2, 5] contains 2 and 5. An interval left reversed, such as [5,
     * 2], contains no value.
     */
    public boolean contains(double x) {
        return lower <= x && upper >= x;
    }

    @Override
    public String toString() {
        return "["+lower+", "+upper+"]";
    }


}
