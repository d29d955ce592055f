/*
 * Replaces a filled polygon's vertex list with the images of the source vertices under an affine
 * transform, one vertex at a time and in the same order.
 */
package app.transform;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import app.polygon.FilledPolygonObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.Vector2D;

public class FilledPolygonTransformer implements ObjectTransformer {
    @Override
    public void transform(IGeomObject originObject, AffineTransform transform, IGeomObject destinationObject) {
        IFilledPolygonObject iPolygon = (IFilledPolygonObject) originObject;
        FilledPolygonObject polygon = (FilledPolygonObject) destinationObject;

        List points = iPolygon.getPoints();
        List newPoints = new ArrayList();

        // One pair buffer is reused: each vertex is copied in, transformed in place and read out
        // before the next. For example, translation by (3,0) maps (1,1) to (4,1).
        double[] coords = {0, 0};
        for (Object point1 : points) {
            Vector2D point = (Vector2D)point1;

            coords[0] = point.x;
            coords[1] = point.y;
            transform.transform(coords, 0, coords, 0, 1);

            newPoints.add(new Vector2D(coords[0], coords[1]));
        }

        // An empty source list gives an empty vertex list.
        polygon.setPoints(newPoints);
    }

    @Override
    public Class getOperableType() {
        return FilledPolygonObject.class;
    }
}
