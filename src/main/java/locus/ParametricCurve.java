/*
 * Extends the helper curve type with inverse mapping, tangents, parameter range queries,
 * containment and intersection with a line, all of which SampledLocus implements over its samples.
 */
package locus;

import rus.sketchpad.model.Vector2D;

public interface ParametricCurve extends rus.sketchpad.helpers.ParametricCurve {
	public double toParametric(Vector2D point);
	public Vector2D tangent(double t);
	public double getRangeUpper();
	public double getRangeLower();
	public boolean doesParameterWrap();
	public boolean isParameterValid(double parameter);
	public boolean contains(Vector2D point);
	public Vector2D[] roots(Vector2D point, Vector2D direction);
}
