/*
 * Maps an arc or circle through an affine transform by transforming three points: the center and
 * the arc's points at parameters 0 and 1. From their images it rebuilds the center, the radius
 * and, for arcs, the end angles.
 */
package app.transform;

import java.awt.geom.AffineTransform;

import app.geom.circles.ArcObject;
import app.geom.circles.CircleObject;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.Vector2D;

public class ArcTransformer implements ObjectTransformer {
    @Override
    public void transform(IGeomObject source, AffineTransform t, IGeomObject destination) {
        IArcObject iArc = (IArcObject) source;

        Vector2D c1 = iArc.getCenter();
        Vector2D a1 = iArc.toCoordinate(0.0);
        Vector2D b1 = iArc.toCoordinate(1.0);

        double[] coords = new double[6];
        coords[0] = c1.x;
        coords[1] = c1.y;
        coords[2] = a1.x;
        coords[3] = a1.y;
        coords[4] = b1.x;
        coords[5] = b1.y;

        // All three points are transformed in one call, with the source array also serving as the
        // destination, so each pair is overwritten in place.
        t.transform(coords, 0, coords, 0, 3);

        Vector2D c2 = new Vector2D(coords[0], coords[1]);
        Vector2D a2 = new Vector2D(coords[2], coords[3]);
        Vector2D b2 = new Vector2D(coords[4], coords[5]);
        // The radius comes from the image of the start point. For example, scaling by 2 maps
        // center (1,0) and start (2,0) to (2,0) and (4,0), giving radius 2.
        double radius = c2.distance(a2);

        if (destination instanceof ArcObject) {
            ArcObject arc = (ArcObject) destination;
            arc.setCenter(c2);
            arc.setRadius(radius);
            double angleA = GeometryUtils.normalizeAngle(a2.diff(c2).phi());
            double angleB = GeometryUtils.normalizeAngle(b2.diff(c2).phi());

            /* A transform with a negative determinant mirrors the arc,
                so its start and end angles are swapped. */
            if (t.getDeterminant() > 0) {
                arc.setAngleStart(angleA);
                arc.setAngleEnd(angleB);
            } else {
                arc.setAngleStart(angleB);
                arc.setAngleEnd(angleA);
            }
        } else {
            // Any destination that is not an ArcObject is treated as a CircleObject, which takes
            // only a center and a radius.
            CircleObject circle = (CircleObject) destination;
            circle.setCenter(c2);
            circle.setRadius(radius);
        }
    }

    @Override
    public Class getOperableType() {
        return CircleObject.class;
    }
}
