/*
 * Unchecked exception thrown by FunctionTable.lookup when no function has the requested name.
 */
package expr.functions;

public class UnknownFunctionException extends RuntimeException {
    public UnknownFunctionException( String message ) {
        super( message );
    }
}
