package rus.sketchpad.helpers;

import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.Space;

/**
 * Class that provides various static methods for geometry calculations.
 *
 */
public class GeometryUtils {
        
        private static final Log log = LogFactory.getLog(GeometryUtils.class);
    /**
     * Natural log of 10 (about 2.302585); Math.log(x) / LN10 gives the base-10 logarithm.
     */
    public static final double LN10 = Math.log(10);
    
    private static final Vector2D[] EMPTY_VECTORS = new Vector2D[0];
        
    /** hidden constructor */
    private GeometryUtils() {}
    
    /** Distance to a line that connects the given points. */
    public static double distanceToLine(Vector2D v, Vector2D v1, Vector2D v2) {
        // Distance to the infinite line, not the segment. Example: v=(0,1), v1=(0,0), v2=(2,0)
        // gives t=2 and sqrt(4/4)=1. When v1 equals v2 the divisor is zero and the result is NaN.
        double dx = v2.x-v1.x;
        double dy = v2.y-v1.y;
        double t = (v1.x-v.x)*dy+dx*(v.y-v1.y); // |(v1 - v)x(v2 - v1)|
        return Math.sqrt((t*t)/(dx*dx+dy*dy));
    }
    
    /** Distance to a segment that connects the given points. */
    public static double distanceToSegment(Vector2D v, Vector2D v1, Vector2D v2) {
        // k is 0 at v1 and 1 at v2; outside (0,1) the nearest point is an end point. If v1 equals
        // v2, k is NaN, both comparisons fail and the end point distance is used.
        double k = projectionParameter(v,v1,v2);
        return k > 0.0 && k < 1.0
            ? distanceToLine(v,v1,v2)
            : Math.min(v.distance(v1), v.distance(v2));
    }
    
    /**
     * Offset location.
     * @param location location
     * @param offset offset to offset in projected direction
     * @param towards direction
     */
    public static Vector2D offsetTowards(Vector2D location, double offset, Vector2D towards) {
        Vector2D v = towards.diff(location);
        // When towards coincides with location there is no direction, so the offset is applied
        // along +x.
        if (v.labs() < 1e-10) return new Vector2D(location.x+offset, location.y);
        v = v.norm();
        return new Vector2D(location.x+v.x*offset, location.y+v.y*offset);
    }
    
    
    /** Nearest point to v on the arc from startAngle to endAngle. (theta measured in radians) */
    public static Vector2D nearestArcPoint(Vector2D c, double r, double startAngle, double endAngle, Vector2D v) {
        // The arc runs from startAngle to endAngle in the direction of increasing angle; p is the
        // point of the full circle towards v.
        Vector2D p = GeometryUtils.offsetTowards(c, r, v);
        double theta = normalizeAngle(p.diff(c).phi()-startAngle);
        // Both sides lie in [0, 2*PI). Subtracting 1e-10 keeps a full sweep (endAngle = startAngle
        // + 2*PI) just under 2*PI; without it the sweep normalizes to 0 and only the start point
        // counts as on the arc.
        if (theta <= normalizeAngle(endAngle-startAngle-1e-10)) {
            return p;
        } else {
            // Outside the sweep the nearest arc point is whichever end point is closer to v.
            Vector2D startPoint = new Vector2D(c.x+r*cos(startAngle), c.y+r*sin(startAngle));
            Vector2D endPoint   = new Vector2D(c.x+r*cos(endAngle), c.y+r*sin(endAngle));
            return v.distance(startPoint) < v.distance(endPoint) ? startPoint : endPoint;
        }
    }
    
    /** distance from the given point to the arc */
    public static double distanceToArc(Vector2D c, double r, double startAngle, double endAngle, Vector2D v) {
        return v.distance(nearestArcPoint(c, r, startAngle, endAngle, v));
    }
    
    /** Signed distance along segment where v is orthogonal projected on segment. */
    public static double projectionParameter(Vector2D v, Vector2D v1, Vector2D v2) {
        // Example: v=(1,5), v1=(0,0), v2=(2,0) gives 2/4 = 0.5, the midpoint. Coincident v1 and v2
        // give NaN.
        double dx = v2.x-v1.x;
        double dy = v2.y-v1.y;
        return (dx*(v.x-v1.x)+dy*(v.y-v1.y))/(dx*dx+dy*dy);
    }
    
    /** Signed distance along segment where v is relatively projected on segment. */
    public static double relativeProjection(Vector2D v, Vector2D l, Vector2D vo) {
        // Returns t such that l + t*vo is the foot of the perpendicular from v; vo need not be a
        // unit vector.
        double dx = v.x-l.x;
        double dy = v.y-l.y;
        return (vo.x*dx+vo.y*dy)/(vo.x*vo.x+vo.y*vo.y);
    }
    
    /** intersects intervals */
    public static Interval intersectIntervals(Interval i1, Interval i2) {
        // A null argument yields null, the same result as disjoint ranges.
        return i1 == null || i2 == null ? null
            : intersectRanges(i1.getLower(), i1.getUpper(), i2.getLower(), i2.getUpper());
    }
    
    /** intersection of ranges [lo1; hi1] and [lo2; hi2] */
    public static Interval intersectRanges(double lo1, double hi1, double lo2, double hi2) {
        // Either range may be given with its ends reversed; each branch picks the real lower and
        // upper ends. Example: [3; 1] and [2; 5] give [2; 3]. Disjoint ranges give null; ranges
        // that only touch give a zero-length interval.
        if (lo1 < hi1) {
            if (lo2 < hi2) {
                final double up = Math.min(hi1, hi2);
                final double lo = Math.max(lo1, lo2);
                return up < lo ? null : new Interval(lo, up);
            } else {
                final double up = Math.min(hi1, lo2);
                final double lo = Math.max(lo1, hi2);
                return up < lo ? null : new Interval(lo, up);
            }
        } else {
            if (lo2 < hi2) {
                final double up = Math.min(lo1, hi2);
                final double lo = Math.max(hi1, lo2);
                return up < lo ? null : new Interval(lo, up);
            } else {
                final double up = Math.min(lo1, lo2);
                final double lo = Math.max(hi1, hi2);
                if (up < lo) {
                    return null;
                } else if (Double.isNaN(lo) || Double.isNaN(up)) {
                    log.error("lower or upper is NaN:"+lo+":"+up);
                    return null;
                }
                return new Interval(lo, up);
            }
        }
    }
    
    /** Parameter range of the line that lies within the rectangle. */
    public static Interval lineRectangleRange(Rectangle2D rectangle, Vector2D l, Vector2D vo) {
        // line: (x - l.x)/vo.x = (y - l.y)/vo.y
        double x1 = rectangle.getMinX();
        double y1 = rectangle.getMinY();
        double x2 = rectangle.getMaxX();
        double y2 = rectangle.getMaxY();
        
        // t is the parameter of l + t*vo. A nearly vertical direction can only cross the
        // horizontal sides, so the range comes from y alone once l.x is inside; the nearly
        // horizontal case mirrors this. Otherwise the range is where the x and y ranges overlap.
        if (abs(vo.x) < 1e-10) {
            if (l.x >= x1 && l.x <= x2) {
                Interval t = new Interval((y1-l.y)/vo.y, (y2-l.y)/vo.y);
                t.normalize();
                return t;
            } else {
                return null;
            }
        } else
        if (abs(vo.y) < 1e-10) {
            if (l.y >= y1 && l.y <= y2) {
                Interval t = new Interval((x1-l.x)/vo.x, (x2-l.x)/vo.x);
                t.normalize();
                return t;
            } else {
                return null;
            }
        } else {
            // Each pair comes out reversed when its direction component is negative.
            Interval t1 = new Interval((x1-l.x)/vo.x, (x2-l.x)/vo.x);
            Interval t2 = new Interval((y1-l.y)/vo.y, (y2-l.y)/vo.y);
            t1.normalize();
            t2.normalize();
            return GeometryUtils.intersectIntervals(t1, t2);
        }
    }
    
    /**
     * Computes intersection point of two line segments.
     *
     * @param start1 start point of first segment
     * @param end1 end point of first segment
     * @param start2 start point of second segment
     * @param end2 end point of second segment
     * @return intersection point or null if the segments do not intersect
     */
    
    public static Vector2D segmentIntersection(Vector2D start1, Vector2D end1, Vector2D start2, Vector2D end2) {
        Vector2D l1 = end1.diff(start1);
        Vector2D l2 = end2.diff(start2);
        // a is the cross product of the directions; near zero means parallel or collinear, so
        // overlapping collinear segments also give null.
        double a = l1.y*l2.x-l1.x*l2.y;
        if(Math.abs(a) < 1e-10) {
            // lines are parallel
            return null;
        }
        // k1 and k2 are positions along the first and second segment, 0 at start and 1 at end.
        // Inclusive bounds count segments that touch at an end point.
        double k1 = (start1.x*l2.y-start2.x*l2.y-start1.y*l2.x+start2.y*l2.x)/a;
        double k2 = (-start1.y*l1.x+start2.y*l1.x+start1.x*l1.y-start2.x*l1.y)/a;
        if (k1 >= 0.0 && k1 <= 1.0 && k2 >= 0.0 && k2 <= 1.0) {
            return start1.translate(l1.mul(k1));
        } else {
            return null;
        }
    }
    
    /**
     * Intersection point of the line through (x2,y2) with direction (vx,vy) and the circle
     * with center (x1,y1) and radius r.
     * Chooses one of the two intersections by the neg flag.
     * @return intersection point or null if no intersection point found.
     */
    public static Vector2D circleIntersectionPoint(double x1, double y1, double r, double x2, double y2, double vx, double vy, boolean neg) {
        double x21 = x2-x1;
        double y21 = y2-y1;
        // After normalising, b is the distance along the direction to the foot of the
        // perpendicular from the center, and d becomes the discriminant for the distance to the
        // circle.
        double d = sqrt(vx*vx+vy*vy);
        vx = vx/d;
        vy = vy/d;
        double b = x21*vx+y21*vy;
        d = b*b-(x21*x21+y21*y21-r*r);
        // The tolerance grows with the radius so a tangent line with rounding error still yields
        // the touching point; small negatives are clamped to 0.
        if(d < -(r*2e-13)) {
            return null;
        }
        if(d<0) {
            d = 0.0;
        }
        
        // neg picks the root -b - sqrt(d), otherwise -b + sqrt(d).
        if(neg) {
            d = -sqrt(d);
        } else {
            d = sqrt(d);
        }
        
        // Result is (x2,y2) + d*(vx,vy), computed relative to the center.
        d = -b+d;
        return new Vector2D(x21+d*vx+x1, y21+d*vy+y1);
    }
    
    /** Intersections of segment with circle. */
    public static Vector2D[] segmentCircleIntersections(double cx, double cy, double r, double x1, double y1, double x2, double y2) {
        double x1x = x1-cx;
        double y1y = y1-cy;
        double t1 = x2-x1;
        double t2 = y2-y1;
        // t values below are distances from (x1,y1) along the segment, so a hit lies on it when 0
        // <= t <= dd. A zero-length segment turns everything into NaN and yields no intersections.
        double dd = sqrt(t1*t1+t2*t2);
        t1 /= dd;
        t2 /= dd;
        double b = x1x*t1+y1y*t2;
        double detMin2 = b*b-(x1x*x1x+y1y*y1y-r*r);
        if(detMin2 < -(r*2e-13)) {
            // One shared zero-length array is returned for every miss.
            return EMPTY_VECTORS;
        }
        if(detMin2<0) {
            detMin2 = 0.0;
        }
        
        double sqrtDetMin2 = sqrt(detMin2);
        double tMinus = -b+sqrtDetMin2;
        double tPlus = -b-sqrtDetMin2;
        boolean isTMinusInRange = tMinus >= 0 && tMinus <= dd;
        boolean isTPlusInRange = tPlus >= 0 && tPlus <= dd;
        double i1x = x1x+t1*tMinus;
        double i2x = x1x+t1*tPlus;
        double i1y = y1y+t2*tMinus;
        double i2y = y1y+t2*tPlus;
        // A tangent segment gives tMinus == tPlus and returns the same point twice.
        if(isTMinusInRange && isTPlusInRange) {
            return new Vector2D[] {new Vector2D(i1x+cx,i1y+cy), new Vector2D(i2x+cx, i2y+cy)};
        } else if(isTMinusInRange && !isTPlusInRange) {
            return new Vector2D[] {new Vector2D(i1x+cx,i1y+cy)};
        } else if(!isTMinusInRange && isTPlusInRange) {
            return new Vector2D[] {new Vector2D(i2x+cx,i2y+cy)};
        } else {
            return EMPTY_VECTORS;
        }
    }
    
    /**
     * Computes center of the circle circumscribed about abc-triangle.
     *
     * @param a, b, c input points
     * @return point of circle center or null if triangle is degenerate.
     */
    
    public static Vector2D circumcenter(Vector2D a, Vector2D b, Vector2D c) {
        
        double t1 = b.x-a.x, t2 = c.x-b.x, t3 = c.x-a.x;
        double t4 = b.y-a.y, t5 = c.y-b.y, t6 = c.y-a.y;
        
        // Example: a=(0,0), b=(2,0), c=(0,2) gives t7=4, k=1 and center (1,1).
        double t7 = t1*t5-t4*t2; // cross product of (b-a) and (c-b)

        if(abs(t7) < 1e-10) { // EPSILON
            // points are almost colinear
            return null;
        } else {
            // The center is the midpoint of ab moved k/2 along (-t4, t1), the perpendicular of
            // b-a.
            double k = (t3*t2+t6*t5)/t7;
            double x = (a.x+b.x-k*t4)/2.0;
            double y = (a.y+b.y+k*t1)/2.0;
            return new Vector2D(x,y);
        }
    }
    
    /** Constructs the smallest rectangle enclosing two given rectangles */
    public static void union(Rectangle2D r1, Rectangle2D r2, Rectangle2D res) {
        // Rectangle2D.union would still stretch the result to include an empty rectangle's
        // location, so an empty input is dropped.
        if (r1.isEmpty()) { res.setFrame(r2); return; }
        if (r2.isEmpty()) { res.setFrame(r1); return; }
        Rectangle2D.union(r1, r2, res);
    }
    
    /** intersects r1 and r2 */
    public static Rectangle2D intersectRectangles(Rectangle2D r1, Rectangle2D r2) {
        // Only strictly separated rectangles give null; rectangles sharing an edge give a
        // zero-width or zero-height result.
        if (r1.getMaxX() < r2.getMinX() 
                || r1.getMinX() > r2.getMaxX()
                || r1.getMaxY() < r2.getMinY()
                || r1.getMinY() > r2.getMaxY()) return null; // empty
        double x1 = Math.max(r1.getMinX(), r2.getMinX());
        double y1 = Math.max(r1.getMinY(), r2.getMinY());
        double x2 = Math.min(r1.getMaxX(), r2.getMaxX());
        double y2 = Math.min(r1.getMaxY(), r2.getMaxY());
        return new Rectangle2D.Double(x1,y1,x2-x1,y2-y1);
    }
    

    
    /**
     * Inflates current rectangle by a given amount.
     * Inflate value may be negative.
     * @param amount by how much should enlarge each side of this rectangle.
     */
    public static Rectangle2D inflateInPlace(Rectangle2D r, double amount) {
        // A negative amount over half the size gives a negative width or height, which
        // Rectangle2D.isEmpty reports as empty. Example: width 10 with amount -6 gives width -2.
        r.setFrame(r.getX() - amount, r.getY() - amount, r.getWidth() + 2 * amount, r.getHeight() + 2 * amount);
        return r;
    }
    
    /** Same as inflateInPlace but returns a copy of rectangle. */
    public static Rectangle2D inflated(Rectangle2D r, double amount) {
        // clone keeps the runtime class, so a Rectangle2D.Float stays float.
        Rectangle2D result = (Rectangle2D) r.clone();
        result.setFrame(r.getX() - amount, r.getY() - amount, r.getWidth() + 2 * amount, r.getHeight() + 2 * amount);
        return result;
    }

    
    /**
     * True when any of x, y, width or height is infinite or NaN.
     */
    public static boolean isNonFinite(Rectangle2D r) {
        return Double.isInfinite(r.getX())  || Double.isNaN(r.getX())
                || Double.isInfinite(r.getY()) || Double.isNaN(r.getY())
                || Double.isInfinite(r.getWidth()) || Double.isNaN(r.getWidth())
                || Double.isInfinite(r.getHeight()) || Double.isNaN(r.getHeight());
    }

    /** Checks two vectors for collinearity. */
    public static boolean isParallel(Vector2D v1, Vector2D v2) {
        // Also true when either vector is zero.
        return abs(v1.x*v2.y-v1.y*v2.x) <= 1e-10; // EPSILON
    }
    
    /** normalizes angle (ang = ang % 2*Pi). */
    public static double normalizeAngle(double ang) {
        // Result lies in [0, 2*PI). Example: -PI/2 becomes 3*PI/2.
        return (ang - 2.0 * Math.PI * Math.floor(ang / 2.0 / Math.PI));
    }
    
    /** Returns intersections of the given rectangle and circle with the given center and radius. */
    public static List circleRectangleIntersections(Vector2D c, double r, Rectangle2D bounds) {
        // rectangle: (x,y,x+w,y+h)
        // circle: (x-cx)^2+(y-cy)^2 = r^2
        // y=... x=...
        
        double x0 = bounds.getX();
        double y0 = bounds.getY();
        double x1 = x0+bounds.getWidth();
        double y1 = y0+bounds.getHeight();
        
        // find 8 (maximum) intersections of rectangle borders and circle
        double b1 = sqrt(r*r-(c.getX()-x0)*(c.getX()-x0));
        // On side x = x0 the circle has y = cy ± sqrt(r^2 - (cx - x0)^2); a1 and a2 do the same
        // for the horizontal sides. A side whose line misses the circle gets NaN, which fails
        // every range check and adds nothing.
        double b2 = sqrt(r*r-(c.getX()-x1)*(c.getX()-x1));
        double a1 = sqrt(r*r-(c.getY()-y0)*(c.getY()-y0));
        double a2 = sqrt(r*r-(c.getY()-y1)*(c.getY()-y1));
        double b1p = b1+c.getY();
        double b2p = b2+c.getY();
        double a1p = a1+c.getX();
        double a2p = a2+c.getX();
        List intersections = new ArrayList(8); // max 8 intersections
        if (b1p >= y0 && b1p <= y1) intersections.add(new Vector2D(x0, b1p));
        if (b2p >= y0 && b2p <= y1) intersections.add(new Vector2D(x1, b2p));
        if (a1p >= x0 && a1p <= x1) intersections.add(new Vector2D(a1p, y0));
        if (a2p >= x0 && a2p <= x1) intersections.add(new Vector2D(a2p, y1));
        // Reflect through the center to get the minus roots. A tangent side or a circle through a
        // corner adds the same point twice.
        b1p = -b1p+2*c.getY();
        b2p = -b2p+2*c.getY();
        a1p = -a1p+2*c.getX();
        a2p = -a2p+2*c.getX();
        if (b1p >= y0 && b1p <= y1) intersections.add(new Vector2D(x0, b1p));
        if (b2p >= y0 && b2p <= y1) intersections.add(new Vector2D(x1, b2p));
        if (a1p >= x0 && a1p <= x1) intersections.add(new Vector2D(a1p, y0));
        if (a2p >= x0 && a2p <= x1) intersections.add(new Vector2D(a2p, y1));
        return intersections;
    }

    public static void setPosition(Rectangle2D bounds, double x, double y) {
        bounds.setFrame(x, y, bounds.getWidth(), bounds.getHeight());
    }

    public static void translateRectangle(Rectangle2D bounds, double dx, double dy) {
        bounds.setFrame(bounds.getX()+dx, bounds.getY()+dy, bounds.getWidth(), bounds.getHeight());
    }
    
    
    /** @return true if abs(value) is small. */
    public static boolean isNearZero(double value) {
        return Math.abs(value) < 1e-10;
    }
    
    public static boolean rectanglesApproximatelyEqual(Rectangle2D a, Rectangle2D b, double epsilon) {
        if (a==b) {
            return true;
        } else return    
        Math.abs(a.getX()-b.getX()) <= epsilon
        && Math.abs(a.getY()-b.getY()) <= epsilon
        && Math.abs(a.getWidth()-b.getWidth()) <= epsilon
        && Math.abs(a.getHeight()-b.getHeight()) <= epsilon;
    }
    
    /** sorted slopes of all edges an all rays */
    private static double[] sortedSlopes(Vector2D[] shape, Vector2D probe) {
        final int l = shape.length;
        Vector2D[] edges = new Vector2D[l];
        Vector2D[] rays = new Vector2D[l];
        double[] slope = new double[2*l];
        for(int i=0; i<l; i++) {
            edges[i] = shape[(i+1)%l].diff(shape[i]);
            rays[i] = shape[i].diff(probe);
        }
        for (int i=0; i<l; i++) {
            slope[i] = edges[i].y / edges[i].x;
            slope[i+l] = rays[i].y / rays[i].x;
        }
        // Vertical edges or rays give infinite slopes; clamping to ±1000 keeps the gaps and their
        // midpoint finite.
        for (int i=0; i<2*l; i++) {
            if (slope[i] > 1000) slope[i] = 1000;
            if (slope[i] <-1000) slope[i] =-1000;
        }
        Arrays.sort(slope);
        return slope;
    }
    
    /**
     * Needs at least two slopes, so the shape needs at least one vertex. Returns the midpoint of
     * the widest gap between neighbouring slopes.
     */
    private static double largestGapMidpoint(double[] slope) {
        final int l = slope.length;
        double mid = (slope[0]+slope[1])/2.0;
        double max = slope[1]-slope[0];
        for (int i=1; i<l-1; i++) {
            if (slope[i+1] - slope[i] > max) {
                max = slope[i+1] - slope[i];
                mid = (slope[i]+slope[i+1])/2.0;
            }
        }
        return mid;
    }
    
    private static boolean rayCrossesSegment(Vector2D probe, Vector2D ray, Vector2D p1, Vector2D p2) {
        // s and t are cross products of the ray with the vectors to p1 and p2; equal signs put
        // both ends on one side of the ray's line.
        Vector2D a = p1.diff(probe);
        Vector2D b = p2.diff(probe);
        double s = ray.x*a.y-ray.y*a.x;
        double t = ray.x*b.y-ray.y*b.x;
        if ((s >= 1e-10 && t >= 1e-10) || (s <= -1e-10 && t <= -1e-10)) {
            return false;
        }
        double du = t-s;
        if (abs(du) < 1e-10) return false;
        // Hit point is p1 + lambda*(p2 - p1) with lambda = -s/du, rewritten as p1*mu - p2*mv.
        double mu = t/du, mv = s/du;
        Vector2D p = new Vector2D(p1.x*mu-p2.x*mv, p1.y*mu-p2.y*mv).diff(probe).norm();
        // Only the forward half of the line counts: the direction from the probe to the hit must
        // match the ray.
        return p.diff(ray).labs() <= 1e-10;
    }
    
    private static int orientation(Vector2D orientation, Vector2D v1, Vector2D v2) {
        Vector2D v = v2.diff(v1);
        // +1 when the edge goes to the left of the ray (positive cross product), otherwise -1.
        return orientation.x*v.y-orientation.y*v.x >= 1e-10 ? 1 : -1;
    }
    
    /**
     * Calculates winding number of this shape around the probe.
     * The ray is cast along the largest gap between edge and vertex slopes.
     * @param probe point to probe (or vector to probe)
     * @return winding number
     */
    public static int windingNumber(Vector2D[] shape, Vector2D probe) {
        final int l = shape.length;
        double[] slope = sortedSlopes(shape, probe);
        double mid = largestGapMidpoint(slope);
        // A slope as far as possible from every edge slope and vertex direction keeps the ray off
        // vertices and edges. The sign of the sum follows the vertex order.
        Vector2D ray = new Vector2D(1,mid).norm();
        int orientation = 0;
        for(int i=0; i<l; i++) {
            Vector2D p1 = shape[i], p2 = shape[(i+1)%l];
            if (rayCrossesSegment(probe, ray, p1, p2)) {
                orientation += orientation(ray, p1, p2);
            }
        }
        return orientation;
    }

    /**
     * Searches by bisection, starting at search_from and moving in the given direction,
     * for a curve parameter whose point lies, in view space, between OTHER_DISTANCE and
     * OTHER_DISTANCE+0.125 away from the point at search_from.
     *
     * @param model curve
     * @param search_from start parameter
     * @param direction true to search towards lower parameters, false towards upper ones
     * @param OTHER_DISTANCE wanted distance
     * @param space view space used to map curve points
     * @return the found parameter, or Double.NaN if not found
     */
    public static double findParameterAtDistance(IParametricCurveObject model,
                                                 double search_from,
                                                 boolean direction,
                                                 int OTHER_DISTANCE,
                                                 Space space) {

        Point2D P = space.vectorToPoint(model.toCoordinate(search_from));

        double L = search_from, R;

        // A wrapping curve is searched over half its range, so the bisection stays on one side of
        // the start.
        if(model.doesParameterWrap()) {
            double range_min = model.getRangeLower();
            double range_length_HALF__TWO = (model.getRangeUpper()-range_min)/2.0;
            R = direction
                ? search_from-range_length_HALF__TWO
                : search_from+range_length_HALF__TWO;
        } else {
            // Infinite range ends are clamped to ±1e50 so the midpoint stays finite.
            Interval p = direction ?
                new Interval(Math.max(model.getRangeLower(), -1e+50), search_from) :
                new Interval(search_from, Math.min(model.getRangeUpper(), 1e+50));
            L = direction ? p.getUpper() : p.getLower();
            R = direction ? p.getLower() : p.getUpper();
        }
        // Bisection assumes the view distance grows from L (search_from) towards R. A 1e50 span
        // narrows to about 1.6e-8 after 192 halvings.
        for (int i = 0; i < 192; i++) {
            double N = (L+R)/2.0;
            double dist_with_point = space.vectorToPoint(model.toCoordinate(N)).distance(P);
            // Accepts a window of 0.125 view units above OTHER_DISTANCE.
            if(dist_with_point >= OTHER_DISTANCE && dist_with_point <= 0.125+OTHER_DISTANCE) {
                return N;
            }
            if(dist_with_point < OTHER_DISTANCE) {
                L = N;
            } else {
                R = N;
            }
        }
        return Double.NaN; // not found
    }

    
    /**
     * Solves tridiagonal system in one pass.
     * 
     * @param a the subdiagonal entries (a[0] is ignored)
     * @param b the diagonal entries
     * @param c  the superdiagonal entries (c[n-1] is ignored)
     * @param r the right hand side
     * @param x the solution vector
     * @param n the length of the vectors
     */
    public static void solveTridiagonal(double[] a, double[] b, double[] c, double[] r, double[] x, int n) {
        // initialize c-prime and d-prime
        c[0] = c[0]/b[0];
        // Thomas algorithm without pivoting. c and r are overwritten with the forward-sweep
        // values, so pass copies if the originals are needed. Every pivot b[i] - a[i]*c[i-1] must
        // be nonzero, and n at least 1.
        r[0] = r[0]/b[0];
        
        // overwrites c and r with c-prime and d-prime
        // solve for vectors c-prime and d-prime
        for (int i = 1; i != n; i += 1) {
            double m = 1/(b[i] - a[i] * c[i-1]);
            c[i] = c[i] * m;
            r[i] = (r[i] - a[i] * r[i-1]) * m;
        }
        // initialize x
        x[n-1] = r[n-1];
        // Back substitution
        for (int i = n-2; i != -1; i -= 1) {
            // Example: b=[2,2], a[1]=1, c[0]=1, r=[3,3] gives c[0]=0.5, r=[1.5,1] and x=[1,1].
            x[i] = r[i] - c[i]*x[i+1];
        }
    }
}
