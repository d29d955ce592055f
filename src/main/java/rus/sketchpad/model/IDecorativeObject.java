package rus.sketchpad.model;

/**
 * Interface of decorative (non-geometrical) objects on canvas.
 */
public interface IDecorativeObject extends ICanvasObject {
}
