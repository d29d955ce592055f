/*
 * Describes a straight curve by origin and tangent, with its line variant and its roots against
 * another parametric curve or against an origin and radius.
 */
package rus.sketchpad.model;

import rus.sketchpad.model.impl.geom.lines.LineVariant;

/**
 * Interface of lines (segments, rays, lines) on canvas.
 */
public interface ILineObject extends IParametricCurveObject, ISmartable {
    public Vector2D getOrigin();

    public Vector2D tangent();

    public LineVariant getLineVariant();

    public Vector2D[] roots(locus.ParametricCurve curve);

    public Vector2D[] roots(Vector2D origin, double radius);
}
