/*
 * Ignores its arguments and returns a fresh pseudo-random double in [0, 1).
 */
package expr.functions;

import expr.core.Evaluable;

public class RandomFunction  implements Evaluable  {

	@Override
    public Object evaluate( Object... args ) {
		return Math.random();
    }

}
