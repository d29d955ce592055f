/*
 * Labelable geometric curve that maps a parameter t to canvas coordinates and back, with lower and
 * upper parameter bounds, validity checks and tangents.
 */
package rus.sketchpad.model;

public interface IParametricCurveObject extends locus.ParametricCurve, IGeomObject, ILabelable {
    public Vector2D toCoordinate(final double t);

    public double toParametric(final Vector2D vector);

    public double getRangeUpper();

    public double getRangeLower();

    public boolean isParameterValid(final double t);

    public Vector2D tangent(double t);

    public boolean contains(final Vector2D vector);
}
