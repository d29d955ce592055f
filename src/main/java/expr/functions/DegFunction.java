/*
 * Returns the angle from RadFunction.computeAngle in degrees, so π gives 180.
 */
package expr.functions;

import expr.core.Evaluable;

public class DegFunction implements Evaluable {

	@Override
	public Object evaluate( Object... args ) {
		return ( ( Double ) ( RadFunction.computeAngle( args ) ) ) / Math.PI * 180;
	}

}
