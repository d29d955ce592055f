/*
 * Maps a function name used in expressions to its Evaluable implementation.
 */
package expr.functions;

import expr.core.Evaluable;

public interface FunctionLookup {

    Evaluable lookup( String functionName );
    
}
