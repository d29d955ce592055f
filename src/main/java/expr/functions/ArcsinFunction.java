package expr.functions;

import expr.core.Evaluable;

public class ArcsinFunction implements Evaluable {

	@Override
    public Object evaluate( Object... args ) {
		double val = NumericEvaluator.toDouble( args[0] );
		// Math.asin gives NaN outside [-1, 1]; results lie in [-π/2, π/2].
		return Math.asin( val );
    }

}
