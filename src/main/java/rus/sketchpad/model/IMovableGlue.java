package rus.sketchpad.model;

/**
 * Interface of glues that let the controlled object be moved directly.
 */
public interface IMovableGlue extends IGlue {
    /**
     * Move controlled object by delta. Returns the delta which was actually applied.
     */
    public Vector2D move(Vector2D delta);
}
