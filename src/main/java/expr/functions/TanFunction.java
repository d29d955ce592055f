package expr.functions;

import expr.core.Evaluable;

public class TanFunction implements Evaluable {

	@Override
    public Object evaluate( Object... args ) {
		double val = NumericEvaluator.toDouble( args[0] );
		// Argument in radians; near odd multiples of π/2 the result grows very large.
		return Math.tan( val );
    }

}
