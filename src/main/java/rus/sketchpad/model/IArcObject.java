/*
 * Describes a circular arc by center, radius and angle bounds, with conversion from points to
 * angles and from angles to curve parameters.
 */
package rus.sketchpad.model;

/**
 * Interface of arcs on canvas.
 */
public interface IArcObject extends IParametricCurveObject {
    public Vector2D getCenter();

    public double getRadius();

    public double getAngleStart();

    public double getAngleEnd();

    public double getAngleExtent();

    public double toAngle(Vector2D v);

    public double toParametric(double angle);
}
