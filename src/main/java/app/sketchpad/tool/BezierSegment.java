/*
 * Holds one piece of a piecewise cubic Bézier fit over a range of points given by a start and end
 * index, along with its four control points. split cuts the range in half and marks both halves as
 * needing new control points. Once control points are in place and the segment is marked valid,
 * fitsTolerance measures how far the interior points lie from the curve.
 */
package app.sketchpad.tool;

import java.awt.geom.Point2D;
import java.util.List;

final class BezierSegment {
  int startIndex;
  int endIndex;
  /**
   * Begins invalid because the control points are still zero; fitsTolerance asserts that
   * setInvalid(false) has been called.
   */
  private boolean invalid = true;
  private boolean flat = false;

  /**
   * The four cubic control points, with x and y stored in matching slots 0 to 3.
   */
  final float[] xControl = new float[4];
  final float[] yControl = new float[4];

  public BezierSegment(int start, int end) {
    if (start >= end) {
      throw new IllegalArgumentException("start " + start + " should be < then end " + end);
    }

    this.startIndex = start;
    this.endIndex = end;
  }

  public BezierSegment split() {
    assert startIndex < endIndex;

    // The midpoint is shared by both halves, so a segment from 3 to 8 becomes 3 to 5 here and 5 to
    // 8 in the returned segment.
    int mid = (startIndex + endIndex) / 2;
    BezierSegment ret = new BezierSegment(mid, endIndex);
    this.endIndex = mid;
    this.invalid = true;
    this.flat = false;

    ret.invalid = true;

    return ret;
  }

  public boolean fitsTolerance(List points, double tolerance) {
    assert !invalid;

    double accumulatedDeviation = 0;
    // Only interior points are tested, because the endpoints are taken to match the curve's ends.
    for (int i = startIndex + 1; i < endIndex; i++) {
      Point2D p = (Point2D) points.get(i);

      // Each point is mapped to t by its index position, so with start 0 and end 4 the point at
      // index 1 is tested at t = 0.25.
      double t = 1.0 * (i - startIndex) / (endIndex - startIndex);
      accumulatedDeviation += curveDeviation(t, p);
      // Squared deviations add up across points, and the check fails as soon as the running sum
      // passes the tolerance instead of measuring the worst single point.
      if (accumulatedDeviation > tolerance) {
        return false;
      }
    }
    return true;
  }

  private double curveDeviation(double t, Point2D testPoint) {
    assert t >= 0 && t <= 1;

    // These are the cubic Bernstein weights; at t = 0.5 they come to 0.125, 0.375, 0.375 and
    // 0.125.
    double b0 = (1 - t) * (1 - t) * (1 - t);
    double b1 = 3 * (1 - t) * (1 - t) * t;
    double b2 = 3 * (1 - t) * t * t;
    double b3 = t * t * t;

    double curveX = b0 * xControl[0] + b1 * xControl[1] + b2 * xControl[2] + b3 * xControl[3];
    double curveY = b0 * yControl[0] + b1 * yControl[1] + b2 * yControl[2] + b3 * yControl[3];

    // Gives the squared distance, which avoids a square root and matches a tolerance given in
    // squared units.
    return square(testPoint.getX() - curveX) + square(testPoint.getY() - curveY);
  }

  private static double square(double v) {
    return v * v;
  }

  public void setInvalid(boolean invalid) {
    this.invalid = invalid;
  }

  public boolean isFlat() {
    return flat;
  }

  public void setFlat(boolean flat) {
    this.flat = flat;
  }

  @Override
  public String toString() {
    return "segment[" + startIndex + ", " + endIndex + "]";
  }
}
