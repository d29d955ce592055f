package rus.sketchpad.model;

/**
 * Interface of vectors on canvas.
 */
public interface IVectorObject extends IGeomObject, ILabelable {
    public Vector2D getOrigin();

    public Vector2D getVector();
}
