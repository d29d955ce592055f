package expr.functions;

import expr.core.Evaluable;

public class CosFunction  implements Evaluable  {

	@Override
    public Object evaluate( Object... args ) {
		return Math.cos( NumericEvaluator.toDouble( args[0] ) );		
    }

}
