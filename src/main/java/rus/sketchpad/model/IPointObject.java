package rus.sketchpad.model;

/**
 * Interface of points on canvas.
 */
public interface IPointObject extends IGeomObject, ILabelable {
    public Vector2D getVector();
}
