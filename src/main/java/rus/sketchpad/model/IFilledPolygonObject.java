package rus.sketchpad.model;

import java.util.List;

/**
 * Interface of filled polygons on canvas.
 */
public interface IFilledPolygonObject extends IGeomObject, ILabelable {
    public Vector2D getCenter();

    public List getPoints();
}
