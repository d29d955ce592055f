/*
 * Adapts a ParametricLocus to ParametricCurve by evaluating its x and y functions at the same t,
 * reading the owner's fields on every call, and eval returns null when either coordinate is NaN or
 * infinite.
 */
package locus2;

import rus.sketchpad.helpers.CurveType;
import rus.sketchpad.helpers.ParametricCurve;
import rus.sketchpad.model.Vector2D;

final class ParametricEvaluator implements ParametricCurve {
	final ParametricLocus owner;
	
	ParametricEvaluator(ParametricLocus owner) {
		this.owner = owner;
	}
	
	public CurveType getType() {
		return CurveType.GENERAL;
	}

	public Vector2D eval(double t) {
		double x = owner.xFunction.eval(t);
		double y = owner.yFunction.eval(t);

		return !Double.isNaN(y) && !Double.isInfinite(y) && !Double.isNaN(x) && !Double.isInfinite(x) ? new Vector2D(x, y) : null;
	}
}
