/*
 * Read-only view of an angle mark: its center, start, end and extent, its fill and arc drawing
 * settings, and conversion between a parameter with offset and a point.
 */
package rus.sketchpad.model;

/**
 * Interface of angle marks on canvas.
 */
public interface IAngleObject extends ILabelable {
    public Vector2D getCenter();

    public double getStart();

    public double getEnd();

    public double getExtent();

    public boolean isFilled();

    public boolean isSimple();

    public double getInnerRadius();

    public double getArcsStep();

    public int getArcsCount();

    public double getFillingInnerRadius();

    public double getFillingOuterRadius();

    public Vector2D toCoordinate(double param, double delta);

    public double toParametric(Vector2D vector);
}
