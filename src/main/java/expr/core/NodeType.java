/*
 * Kinds of expression node, each paired with a fixed integer equal to its position in the
 * declaration.
 */
package expr.core;

public enum NodeType {
    ROOT(0),
    FUNCTION_CALL(1),
    ARGUMENT_LIST(2),
    BINARY_OP(3),
    UNARY_OP(4),
    BRACKETS(5),
    VARIABLE(6),
    NUMBER(7),
    STRING(8),
    NOOP(9);

    final private int order;

    NodeType(int order ) {
        this.order = order;
    }
}
