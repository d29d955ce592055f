package app.sketchpad.tool;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.GeometryUtils;

/**
 * Curve fitting algorithm, which fits a given sequence of points with
 * cubic Bezier splines, splitting segments until every segment fits
 * within the tolerance.
 */
public class SmoothCurve extends PathFitter {

    private static final Log log = LogFactory.getLog(SmoothCurve.class);

    /**
     * Constructs the smoothifying fitter.
     *
     * @param path the path which the fitting result will be appended to;
     * @param tolerance the maximal allowed deviation of the fit from the
     * original path;
     */
    public SmoothCurve(GeneralPath path, double tolerance) {
        super(tolerance, path);
    }

    /**
     * Solves the tridiagonal systems of linear equations for the spline knots,
     * once for x(t) and once for y(t), and stores the resulting Bezier
     * control points in each segment.
     *
     * @param points the points the curve interpolates;
     * @param segments the segments whose control points are computed;
     */
    protected void solveControlPoints(
            List points, List segments) {

        // Create an array for each solution
        int size = segments.size() + 1;
        // n segments give n + 1 knots, each solved once for x and once for y.
        double xes[] = new double[size];
        double yes[] = new double[size];

        // Create the diagonals and the right-hand side
        double a[] = new double[size];
        double b[] = new double[size];
        double c[] = new double[size];
        double r[] = new double[size];

        // Each inner equation is u{i-1} + 4*u{i} + u{i+1} = 6*p{i};
        // the end knots are fixed by 6*u{0} = 6*p{0} and 6*u{n} = 6*p{n}.

        // lower diagonal
        Arrays.fill(a, 1.0);
        a[0] = 0;
        a[size - 1] = 0;

        // diagonal
        Arrays.fill(b, 4.0);
        b[0] = 6;
        b[size - 1] = 6;

        // upper diagonal
        Arrays.fill(c, 1.0);
        c[0] = 0;
        c[size - 1] = 0;

        // Segment i writes its start to r[i] and its end to r[i+1], and the next segment
        // overwrites r[i+1] with its own start. So segments must be in order, each starting where
        // the previous one ends.
        for (int i = 0 ; i < size - 1 ; ++i) {
            final BezierSegment seg = (BezierSegment) segments.get(i);
            final Point2D pLeft = (Point2D) points.get(seg.startIndex);
            final Point2D pRight = (Point2D) points.get(seg.endIndex);
            r[i] = 6.0 * pLeft.getX();
            r[i + 1] = 6.0 * pRight.getX();
        }
        GeometryUtils.solveTridiagonal(a, b, c, r, xes, size);

        // reset the upper diagonal and solve for y
        Arrays.fill(c, 1.0);
        c[0] = 0;
        c[size - 1] = 0;

        for (int i = 0 ; i < size - 1 ; ++i) {
            final BezierSegment seg = (BezierSegment) segments.get(i);
            final Point2D pLeft = (Point2D) points.get(seg.startIndex);
            final Point2D pRight = (Point2D) points.get(seg.endIndex);
            r[i] = 6.0 * pLeft.getY();
            r[i + 1] = 6.0 * pRight.getY();
        }
        GeometryUtils.solveTridiagonal(a, b, c, r, yes, size);

        // Now we can compute the control points for each segment;
        // each segment starts where the previous one ended
        double xStart = xes[0];
        double yStart = yes[0];

        // Each segment but the last ends at x3, the midpoint of its second control point and the
        // next segment's first, which keeps the joint smooth. By the inner equation x3 = (x[i] +
        // 4x[i+1] + x[i+2]) / 6, the data point at the joint. Knots 0, 3, 6 give x1 = 1, x2 = 2,
        // x3 = 3.
        for (int i = 0 ; i < size - 2 ; ++i) {
            final double x0 = xes[i];
            final double y0 = yes[i];

            final double x1 = (xes[i + 1] + 2.0 * x0) / 3.0;
            final double y1 = (yes[i + 1] + 2.0 * y0) / 3.0;

            final double x2 = (2.0 * xes[i + 1] + x0) / 3.0;
            final double y2 = (2.0 * yes[i + 1] + y0) / 3.0;

            final double x3 = ((2.0 * xes[i + 1] + xes[i + 2]) / 3.0 + x2) / 2.0;
            final double y3 = ((2.0 * yes[i + 1] + yes[i + 2]) / 3.0 + y2) / 2.0;

            final BezierSegment seg = (BezierSegment) segments.get(i);
            seg.xControl[0] = (float) xStart;
            seg.xControl[1] = (float) x1;
            seg.xControl[2] = (float) x2;
            seg.xControl[3] = (float) x3;

            seg.yControl[0] = (float) yStart;
            seg.yControl[1] = (float) y1;
            seg.yControl[2] = (float) y2;
            seg.yControl[3] = (float) y3;
            seg.setInvalid(false);

            xStart = x3;
            yStart = y3;
        }

        // the last segment ends at the last knot
        final BezierSegment seg = (BezierSegment) segments.get(size - 2);

        seg.xControl[0] = (float) xStart;
        seg.xControl[1] = (float) (2.0 * xes[size - 2] + xes[size - 1]) / 3.0f;
        seg.xControl[2] = (float) (xes[size - 2] + 2.0 * xes[size - 1]) / 3.0f;
        seg.xControl[3] = (float) xes[size - 1];

        seg.yControl[0] = (float) yStart;
        seg.yControl[1] = (float) (2.0 * yes[size - 2] + yes[size - 1]) / 3.0f;
        seg.yControl[2] = (float) (yes[size - 2] + 2.0 * yes[size - 1]) / 3.0f;
        seg.yControl[3] = (float) yes[size - 1];
        seg.setInvalid(false);
    }

    @Override
    protected void emit(List points) {
        // Fit a Bezier curve to the data
        final int size = points.size();

        // start with single segment for whole path
        // note, all segments in a list define the path
        final List segments = new ArrayList();
        segments.add(new BezierSegment(0, size - 1));

        // Iteratively refit each segment along curve until all of them fit
        boolean invalid;
        // Each pass solves all segments together, because the tridiagonal system couples the
        // knots. Splitting one segment can move its neighbours' control points. Loops until a
        // whole pass finds every segment within tolerance.
        do {
            invalid = false;
            solveControlPoints(points, segments);
            for (Iterator iter = segments.iterator(); iter.hasNext(); ) {
                final BezierSegment curve = (BezierSegment) iter.next();
                if (!curve.fitsTolerance(points, tolerance)) {
                    // Flat marks a segment for splitting below.
                    curve.setFlat(true);
                    invalid = true;
                }
            }

            // add children of invalid curves
            for (ListIterator iter = segments.listIterator(); iter.hasNext(); ) {
                final BezierSegment curve = (BezierSegment) iter.next();
                if (curve.isFlat()) {
                    // add splits AFTER the curve being processed, if it's flat
                    iter.add(curve.split());
                }
            }

            // after splitting, no segment should still be flat
            for (Iterator iter = segments.iterator(); iter.hasNext(); ) {
                final BezierSegment curve = (BezierSegment) iter.next();
                // Relies on split() leaving no segment flat; this is checked only when assertions
                // are enabled.
                assert !curve.isFlat();
            }
        } while (invalid);

        // initialize path
        final BezierSegment lead = (BezierSegment) segments.get(0);
        // Each segment starts where the previous one ended, so one moveTo and one curveTo per
        // segment trace the whole fit.
        path.moveTo(lead.xControl[0], lead.yControl[0]);

        // fill path with bezier segments
        for (Iterator iter = segments.iterator(); iter.hasNext(); ) {
            final BezierSegment curve = (BezierSegment) iter.next();
            path.curveTo(curve.xControl[1], curve.yControl[1],
                         curve.xControl[2], curve.yControl[2],
                         curve.xControl[3], curve.yControl[3]);
        }
    }
}
