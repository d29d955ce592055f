package rus.sketchpad.model;

/**
 * Interface of geometrical objects on canvas (objects that can be transformed and copied).
 */
public interface IGeomObject extends ICanvasObject {
}
