package expr.functions;

import expr.core.Evaluable;

/**
 * Absolute value of the first argument; later arguments are ignored.
 */
public class AbsFunction implements Evaluable {

	@Override
	public Object evaluate( Object... args ) {
		return Math.abs( NumericEvaluator.toDouble( args[0] ) );
	}

}
