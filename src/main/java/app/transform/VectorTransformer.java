/*
 * Maps a free vector by transforming its origin and tip and keeping only their difference, so
 * translations drop out. For example, translating origin (0,0) with vector (1,2) by (5,5) gives
 * (5,5) and (6,7), which is still (1,2).
 */
package app.transform;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.Vector2D;
import vectors.VectorObject;

public class VectorTransformer implements ObjectTransformer {
    @Override
    public void transform(IGeomObject vector, AffineTransform transform, IGeomObject destination) {
        transformVector((IVectorObject) vector, transform, (VectorObject) destination);
    }

    public void transformVector(IVectorObject vector, AffineTransform transform, VectorObject destination) {
        double[] points = new double[4];
        Vector2D a = vector.getOrigin(), b = a.translate(vector.getVector());
        points[0] = a.x;
        points[1] = a.y;
        points[2] = b.x;
        points[3] = b.y;
        transform.transform(points, 0, points, 0, 2);

        // Only the vector is written; the destination's origin is left as it was.
        destination.setVector(new Vector2D(points[2] - points[0], points[3] - points[1]));
    }

    @Override
    public Class getOperableType() {
        return VectorObject.class;
    }
}
