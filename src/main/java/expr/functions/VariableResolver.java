/*
 * Supplies the value bound to a variable name when ExpressionEvaluator visits a variable node.
 */
package expr.functions;

public interface VariableResolver {
    Object get( String variableName );
}
