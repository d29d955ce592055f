package expr.functions;

import expr.core.Evaluable;

public class MaxFunction implements Evaluable {
    
    public Object evaluate( Object... args ) {
        double a = NumericEvaluator.toDouble( args[0] );
        double b = NumericEvaluator.toDouble( args[1] );
        // Only the first two arguments are compared; NaN in either gives NaN.
        return Math.max( a, b );
    }

}
