/*
 * Hit-testing for an angle marker: rectangle selection and point proximity, each checked
 * separately against the marker's outline (concentric arcs, or a square corner when the style is a
 * right angle) and its fill. Every radius is first converted from a model length to a local length
 * through getSpace(). intersects builds a pie or square shape for each part and lets Java2D test
 * it against the rectangle. hitTest keeps the smaller ProximityDistance of the fill and outline
 * tests. The fill test yields only zero or the maximal distance, while the outline test yields a
 * measured distance.
 */
package app.sketchpad.tool;

import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.angle.AngleContext;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.ProximityDistance;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.styles.AngleStyle;

public class AngleProximity extends BaseComponentController {

    private static final Log log = LogFactory.getLog(AngleProximity.class);
    /**
     * Both shared constants carry the same 3 that getProximityClass returns, so results built from
     * them and fresh ones in distanceToOutline compare alike.
     */
    public final static ProximityDistance MAX_DISTANCE = new ProximityDistance(Double.MAX_VALUE, 3);
    public static final ProximityDistance ZERO_DISTANCE = new ProximityDistance(0, 3);

    public AngleProximity(AngleContext context, IAngleObject object) {
        super(context, object);
    }

    /**
     * Tests angle intersection with specified rectangle.
     *
     * @param selectedArea the rectangle to test with
     * @return True if the angle intersects with the given rectangle
     */
    @Override
    public boolean intersects(ISheet sheet, EditorView canvas, Rectangle2D selectedArea) {
        final IAngleObject angle = (IAngleObject) object;
        final AngleStyle style = (AngleStyle) angle.getStyle();

        final Vector2D vx = angle.getCenter();
        final double u1 = GeometryUtils.normalizeAngle(angle.getStart());
        final double angleExtent = GeometryUtils.normalizeAngle(angle.getExtent());
        final double u2 = GeometryUtils.normalizeAngle(angle.getEnd());

        // inspecting outline
        if (angle.isSimple()) {
            final int count = angle.getArcsCount();
            // The outermost arc lies count - 1 steps beyond the inner radius: inner 20, step 4,
            // count 3 gives span 8 and r1 28, so the pie covers every arc.
            final double span = getSpace().toLocalLength(angle.getArcsStep()) * (count - 1);
            final double r1 = getSpace().toLocalLength(angle.getInnerRadius()) + span;

            // The outline is tested as a full pie from the vertex, so a rectangle lying between
            // the vertex and the arcs also counts as a hit.
            if (intersectsSector(style, vx, r1, u1, angleExtent, u2, selectedArea)) return true;
        }

        // inspecting fill
        if (angle.isFilled()) {
            // the outer radius of sector
            final double r2 = getSpace().toLocalLength(angle.getFillingOuterRadius());

            // Only the filling outer radius is used here, so the fill is tested as a pie from the
            // vertex outward.
            if (intersectsSector(style, vx, r2, u1, angleExtent, u2, selectedArea)) return true;
        }

        return false;
    }

    /**
     * Builds one shape of radius r2 and tests it against the rectangle; u1 and u2 are angles in
     * radians and angleExtent is used only by the arc branch.
     */
    private boolean intersectsSector(AngleStyle style, Vector2D vx, double r2, double u1, double angleExtent, double u2, Rectangle2D selectedArea) {
        if (style.getAngleType() == AngleType.RIGHT) {
            final GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

            path.moveTo((float) vx.x, (float) vx.y);
            // The square's four corners are the vertex, the point r2 along each ray, and their
            // vector sum: vertex (0,0), r2 10, u1 0, u2 π/2 gives (0,0), (10,0), (10,10), (0,10).
            path.lineTo((float) (vx.x + r2 * Math.cos(u1)), (float) (vx.y + r2 * Math.sin(u1)));
            path.lineTo((float) (vx.x + r2 * (Math.cos(u1) + Math.cos(u2))), (float) (vx.y + r2 * (Math.sin(u1) + Math.sin(u2))));
            path.lineTo((float) (vx.x + r2 * Math.cos(u2)), (float) (vx.y + r2 * Math.sin(u2)));
            path.closePath();

            return path.intersects(selectedArea);
        } else {
            // Arc2D takes degrees with positive angles turning upward on screen, whereas cos/sin
            // points with y growing downward turn the other way, so start and extent are negated
            // to match the square branch.
            final Arc2D segment = new Arc2D.Double(vx.x - r2, vx.y - r2, 2 * r2, 2 * r2, -Math.toDegrees(u1), -Math.toDegrees(angleExtent), Arc2D.PIE);
            return segment.intersects(selectedArea);
        }
    }

    @Override
    public ProximityDistance hitTest(ISheet sheet, EditorView canvas, Vector2D p) {
        final IAngleObject angle = (IAngleObject) object;
        final AngleStyle style = (AngleStyle) angle.getStyle();

        // Computed once here and passed down so both distance helpers pick the square or arc
        // geometry consistently.
        final boolean rightAngle = style.getAngleType() == AngleType.RIGHT;

        // Starts at the maximal distance so an angle that is neither filled nor simple is never
        // hit.
        ProximityDistance result = MAX_DISTANCE;

        // inspecting angle fill
        if (angle.isFilled()) {
            final ProximityDistance r = distanceToFill(angle, rightAngle, p);
            result = ProximityDistance.min(r, result);
        }

        // inspecting angle lines
        if (angle.isSimple()) {
            final ProximityDistance r = distanceToOutline(angle, rightAngle, p);
            result = ProximityDistance.min(r, result);
        }

        return result;
    }

    /**
     * For arcs, measures the distance to each concentric arc and keeps the nearest; for a right
     * angle, measures to the two legs of the corner square at the inner radius.
     */
    protected ProximityDistance distanceToOutline(IAngleObject angle, boolean rightAngle, Vector2D p) {
        final Vector2D vx = angle.getCenter();
        // the inner radius of sector
        final double r1 = getSpace().toLocalLength(angle.getInnerRadius());

        final double u1 = angle.getStart();
        final double u2 = angle.getEnd();

        if (!rightAngle) {
            final double ad = getSpace().toLocalLength(angle.getArcsStep());
            final int count = angle.getArcsCount();
            // If count is 0 the loop does not run and Double.MAX_VALUE is returned, the same as a
            // miss.
            double min = Double.MAX_VALUE;

            for (int i = 0; i < count; i++) {
                // Arc i has radius r1 + i * ad: r1 20, step 4, count 3 tests radii 20, 24 and 28.
                final double dist = GeometryUtils.distanceToArc(vx, r1 + i * ad, u1, u2, p);

                if (dist < min) {
                    min = dist;
                }
            }

            return new ProximityDistance(min, 3);
        } else {
            // right angle - compute distance to two lines

            final Vector2D a = new Vector2D(vx.x + r1 * Math.cos(u1), vx.y + r1 * Math.sin(u1));
            final Vector2D b = new Vector2D(vx.x + r1 * Math.cos(u2), vx.y + r1 * Math.sin(u2));
            // c is the far corner of the square; only the legs a–c and b–c are measured, not the
            // rays back to the vertex.
            final Vector2D c = new Vector2D(vx.x + r1 * (Math.cos(u2) + Math.cos(u1)), vx.y + r1 * (Math.sin(u2) + Math.sin(u1)));

            final double d1 = GeometryUtils.distanceToSegment(p, a, c);
            final double d2 = GeometryUtils.distanceToSegment(p, b, c);

            return new ProximityDistance(Math.min(d1, d2), 3);
        }
    }

    /**
     * Returns ZERO_DISTANCE when p lies inside the filled band between the filling inner and outer
     * radii, and MAX_DISTANCE otherwise; there is no graded distance.
     */
    protected ProximityDistance distanceToFill(IAngleObject angle, boolean rightAngle, Vector2D p) {
        final Vector2D vx = angle.getCenter();
        // the inner radius of sector
        final double r1 = getSpace().toLocalLength(angle.getFillingInnerRadius());
        // the outer radius of sector
        final double r2 = getSpace().toLocalLength(angle.getFillingOuterRadius());

        final double u1 = GeometryUtils.normalizeAngle(angle.getStart());
        final double u2 = angle.getEnd();

        final double angleExtent = angle.getExtent();

        final Vector2D d = p.diff(vx);
        final double dd = d.abs();
        // The angle of p measured from the start ray; p lies inside the wedge when this does not
        // exceed the extent.
        final double phi = GeometryUtils.normalizeAngle(d.phi() - u1);

        if (phi <= angleExtent) {
            if (rightAngle) {
                final GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

                // The path traces the outer square minus the inner one: r1 5, r2 10, u1 0, u2 π/2
                // gives (5,0), (10,0), (10,10), (0,10), (0,5), (5,5), an L-shaped band.
                path.moveTo((float) (vx.x + r1 * Math.cos(u1)), (float) (vx.y + r1 * Math.sin(u1)));
                path.lineTo((float) (vx.x + r2 * Math.cos(u1)), (float) (vx.y + r2 * Math.sin(u1)));
                path.lineTo((float) (vx.x + r2 * (Math.cos(u1) + Math.cos(u2))), (float) (vx.y + r2 * (Math.sin(u1) + Math.sin(u2))));
                path.lineTo((float) (vx.x + r2 * Math.cos(u2)), (float) (vx.y + r2 * Math.sin(u2)));
                // continue inner side
                path.lineTo((float) (vx.x + r1 * Math.cos(u2)), (float) (vx.y + r1 * Math.sin(u2)));
                path.lineTo((float) (vx.x + r1 * (Math.cos(u1) + Math.cos(u2))), (float) (vx.y + r1 * (Math.sin(u1) + Math.sin(u2))));

                path.closePath();

                if (path.contains(p.getX(), p.getY())) {
                    return ZERO_DISTANCE;
                } else {
                    return MAX_DISTANCE;
                }
            } else {
                // For arcs the band is an annulus, with both boundary radii counted as inside.
                if (dd >= r1 && dd <= r2) {
                    return ZERO_DISTANCE;
                } else {
                    return MAX_DISTANCE;
                }
            }
        } else {
            return MAX_DISTANCE;
        }
    }

    public int getProximityClass() {
        return 3;
    }

}
