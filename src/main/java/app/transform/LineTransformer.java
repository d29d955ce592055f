/*
 * Transforms a line by mapping its points at parameters 0 and 1. The first image becomes the
 * origin and the difference of the two images becomes the tangent.
 */
package app.transform;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.LineObject;

public class LineTransformer implements ObjectTransformer {
    @Override
    public void transform(IGeomObject originObject, AffineTransform transform, IGeomObject destinationObject) {
        ILineObject iLine = (ILineObject) originObject;
        LineObject line = (LineObject) destinationObject;

        Vector2D a = iLine.toCoordinate(0.0);
        Vector2D b = iLine.toCoordinate(1.0);

        double [] coords = new double[4];
        coords[0] = a.x;
        coords[1] = a.y;
        coords[2] = b.x;
        coords[3] = b.y;

        transform.transform(coords, 0, coords, 0, 2);

        Vector2D a2 = new Vector2D(coords[0], coords[1]);
        Vector2D b2 = new Vector2D(coords[2], coords[3]);

        line.setOrigin(a2);
        // Taking the tangent from two mapped points lets a translation move only the origin. For
        // example, scaling by 2 maps (1,0) and (2,1) to (2,0) and (4,2), giving tangent (2,2).
        line.setTangent(new Vector2D(b2.x - a2.x, b2.y - a2.y));
    }

    @Override
    public Class getOperableType() {
        return LineObject.class;
    }
}
