/*
 * Extends the numeric tree walk with function calls and variables, so a full expression can be
 * computed. Names are resolved through the FunctionLookup and VariableResolver given at
 * construction. Variable values are returned unconverted, so geometric objects such as points or
 * lines can reach functions like dist or area as arguments.
 */
package expr.functions;

import expr.core.Evaluable;
import ast.FunctionCall;
import ast.VariableNode;

public class ExpressionEvaluator extends NumericEvaluator {

    private FunctionLookup functions;
    private VariableResolver variables;
    
    public ExpressionEvaluator( FunctionLookup functions, VariableResolver variables ) {
        this.functions = functions;
        this.variables = variables;
    }
    
    public Object visit( FunctionCall functionCall, Object data ) {
        String functionName = functionCall.getName();
        // The lookup runs before the arguments are visited, so an unknown name throws
        // UnknownFunctionException without evaluating any argument; the argument visit inherited
        // from NumericEvaluator yields the Object[] cast below.
        Evaluable function = functions.lookup( functionName );
        Object[] arguments = (Object[]) functionCall.getArguments().accept( this, data );
        return function.evaluate( arguments );
    }

    public Object visit( VariableNode variableNode, Object data ) {
        String varName = variableNode.getName();
        return variables.get( varName );
    }
    
}
