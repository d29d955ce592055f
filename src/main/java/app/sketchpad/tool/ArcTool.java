/*
 * Rectangle-selection and hit-test controller for circle and arc objects. intersects decides
 * whether the outline, not the disk, crosses a rectangle. A plain circle goes to intersectsCircle.
 * A smart circle or an arc is reduced to an angle range and passed to arcIntersectsRect, which
 * splits the circle at its crossings with the rectangle border via intersectionAngles and checks
 * each inside segment against that range with angleInRange. hitTest measures the distance to the
 * nearest point of the arc in proximity class 2, the class getProximityClass also returns.
 */
package app.sketchpad.tool;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.geom.circles.ArcObject;
import app.geom.circles.CircleComponent;
import app.geom.circles.CircleObject;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ISmartable;
import rus.sketchpad.model.ProximityDistance;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.EditorView;

public class ArcTool extends BaseComponentController {
    
    /**
     * Shared zero-length result for a circle that never meets the rectangle border;
     * arcIntersectsRect tests for length 0 rather than for this instance.
     */
    private static final double[] EMPTY_ANGLES = new double[0];
    /**
     * Largest possible distance in proximity class 2, the class this tool reports.
     */
    public static final ProximityDistance FAR = new ProximityDistance(Double.MAX_VALUE, 2);

    public ArcTool(CircleComponent component, ICanvasObject object) {
       super(component, object);
    }

    @Override
    public boolean intersects(ISheet sheet, EditorView canvas, Rectangle2D rect) {
        // Only CircleObject and ArcObject are handled; any other IArcObject ends in the exception
        // below.
        IArcObject arc = (IArcObject)object;
        Vector2D center = arc.getCenter();
        double angleStart;
        double angleEnd;
        double radius = arc.getRadius();
        if (arc instanceof CircleObject) {
            CircleObject circle = (CircleObject) arc;
            if (!circle.isSmart())
                return intersectsCircle(center, radius, rect);
            // The smart range is scaled by 2 pi, so its bounds are read as fractions of a full
            // turn: a range of 0.25 to 0.5 becomes the angles pi/2 to pi.
            Interval interval = circle.getSmartRange(sheet, canvas);
            angleStart = interval.getLower() * 2 * Math.PI;
            angleEnd = interval.getUpper() * 2 * Math.PI;
        } else if (arc instanceof ArcObject) {
            angleStart = arc.getAngleStart();
            angleEnd = arc.getAngleEnd();
            // An arc that wraps past angle zero, say from 3 to 1 radians, is unwrapped so it
            // starts below its end, here at 3 - 2 pi.
            if (angleStart > angleEnd) angleStart -= 2 * Math.PI;
        } else {
            throw new UnsupportedOperationException("Attempted to check if the rectangle intersects with the unknown type of arc.");
        }
        return arcIntersectsRect(center, radius, angleStart, angleEnd, rect);
    }

    @Override
    public ProximityDistance hitTest(ISheet sheet,
                                         EditorView canvas,
                                         Vector2D from) {
        IArcObject arc = (IArcObject) object;
        Vector2D center = arc.getCenter();
        double radius = arc.getRadius();
        double angleStart = arc.getAngleStart();
        double angleEnd   = arc.getAngleEnd();

        // For a smart object, the range bounds are mapped to points on the curve and turned back
        // into polar angles around the center, replacing the stored start and end angles.
        if (arc instanceof ISmartable) {
            ISmartable smart = (ISmartable) arc;
            if (smart.isSmart()) {
                Interval range = smart.getSmartRange(sheet, canvas);
                double s = range.getLower();
                double e = range.getUpper();
                angleStart = arc.toCoordinate(s).diff(center).phi();
                angleEnd   = arc.toCoordinate(e).diff(center).phi();
            }
        }

        Vector2D nearest = GeometryUtils.nearestArcPoint(center, radius, angleStart, angleEnd, from);
        return new ProximityDistance(from.distance(nearest), 2);
    }
    
    public int getProximityClass() {return 2;}

   /**
    * Computes all angles, where circle defined by given <code>radius</code> and <code>center</code> 
    * intersects a rectangle border.
    */
	protected double[] intersectionAngles(Vector2D center, double radius, Rectangle2D rect) {
        // Holds the sorted angles of the crossings plus one slot repeating the smallest a turn
        // later, so neighbouring entries bound the segments between crossings: crossings at 1 and
        // 4 radians give 1, 4, 1 + 2 pi, bounding the segments 1 to 4 and 4 to 1 + 2 pi.
        List points = GeometryUtils.circleRectangleIntersections(center, radius, rect);
        if (points.isEmpty()) {
            return EMPTY_ANGLES;
        } else {
            double[]result = new double[points.size()+1];
            int curr = 0;
            for (Iterator it = points.iterator(); it.hasNext();) {
                Vector2D vector2D = (Vector2D) it.next();
                Vector2D delta = vector2D.diff(center);
                double phi     = delta.phi();
                result[curr++] = phi;
            }
            // Only the first size() slots are sorted; the last slot is still empty here and is
            // filled from the smallest angle next.
            Arrays.sort(result, 0, result.length-1);
            result[curr] = result[0]+(Math.PI*2);
            return result;
        }
    }

    /**
     * Tests the full circle outline; coordinates are scaled by the radius so the circle becomes
     * the unit circle at the origin.
     */
    private boolean intersectsCircle(Vector2D center, double radius, Rectangle2D rect) {
        double x1 = (rect.getMinX() - center.x)/radius;
        double x2 = (rect.getMaxX() - center.x)/radius;
        double y1 = (rect.getMinY() - center.y)/radius;
        double y2 = (rect.getMaxY() - center.y)/radius;
        // If all four corners lie strictly inside the circle, the whole rectangle does too and the
        // outline cannot cross it.
        if (x1*x1 + y1*y1 < 1 && x2*x2 + y2*y2 < 1 && x1*x1 + y2*y2 < 1 && x2*x2 + y1*y1 < 1) 
            return false;
        
        // Clamping the origin into the scaled rectangle gives the rectangle's point nearest the
        // center; with the fully-inside case ruled out above, the outline meets the rectangle
        // exactly when that point is within distance 1.
        double xProj, yProj;
        if (x1 > 0) {
            xProj = x1;
        } else if (x2 < 0) {
            xProj = x2;
        } else {
            xProj = 0;
        }
        
        if (y1 > 0) {
            yProj = y1;
        } else if (y2 < 0) {
            yProj = y2;
        } else {
            yProj = 0;
        }
        
        return xProj*xProj + yProj*yProj <= 1; 
    }

    private boolean arcPointInside(Vector2D center, double radius, double angle, Rectangle2D rect) {
        double x = center.x + radius * Math.cos(angle);
        double y = center.y + radius * Math.sin(angle);
        return rect.contains(x, y);
    }

    /**
     * Reports whether two angle ranges overlap, each with start not above end. The own range is
     * first shifted by whole turns so its start lies less than one turn below other_start; the
     * product is then non-positive exactly when other_end is not below own_start and other_start
     * is not above own_end.
     */
    private boolean angleInRange(double own_start, double own_end, double other_start, double other_end) {
        int quot = (int) Math.floor((other_start - own_start)/(2 * Math.PI));
        own_start += quot * 2 * Math.PI;
        own_end   += quot * 2 * Math.PI;
        if ((other_end - own_start)*(other_start - own_end) <= 0)  return true;
        // also check against the range shifted by one full turn
        if ((other_end - (own_start + (2 * Math.PI)))*(other_start - (own_end + (2 * Math.PI))) <= 0)  return true;
        return false;
    }

    private boolean arcIntersectsRect(Vector2D center, double radius, double angleStart, double angleEnd, Rectangle2D rect) {
        // The end is raised by whole turns until it is not below the start, as angleInRange
        // requires.
        while (angleStart > angleEnd)
            angleEnd += Math.PI*2;
        double[] isectionAngles = intersectionAngles(center, radius, rect);
        // With no crossings the whole circle is one segment from 0 to 2 pi, lying entirely inside
        // or entirely outside the rectangle.
        if ( 0 == isectionAngles.length ){
            isectionAngles = new double[] { 0.0d, Math.PI*2 };
        }
        // Only the midpoint of the first segment is tested; the flag is then toggled once per
        // segment, treating each crossing as a switch between inside and outside.
        boolean inside = arcPointInside(center, radius, (isectionAngles[0] + isectionAngles[1])/2, rect);
        for (int i=0; i<isectionAngles.length-1; i++) {
            if (angleInRange(angleStart, angleEnd, isectionAngles[i], isectionAngles[i+1]) && inside) return true;
            inside = !inside;
        }
        return false;
    }

}
