/*
 * Moves a point object to the image of the source point's vector under an affine transform, stored
 * as a new vector. For example, a 90-degree rotation about the origin maps (1,0) to (0,1).
 */
package app.transform;

import java.awt.geom.AffineTransform;

import app.sketchpad.points.PointObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

public class PointTransformer implements ObjectTransformer {
    @Override
    public void transform(IGeomObject iOrigin, AffineTransform transform, IGeomObject iDest) {
        IPointObject iPoint = (IPointObject) iOrigin;
        PointObject point = (PointObject) iDest;

        Vector2D vector = iPoint.getVector();
        double[] coords = {vector.x, vector.y};
        transform.transform(coords, 0, coords, 0, 1);

        point.setVector(new Vector2D(coords[0], coords[1]));
    }

    @Override
    public Class getOperableType() {
        return PointObject.class;
    }
}
