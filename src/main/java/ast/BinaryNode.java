/*
 * Node for a binary operation whose two children are the left and right operands; it spans from
 * the left operand's first token to the right operand's last, and isOperator reports true.
 */
package ast;

import expr.core.BinaryOperator;
import expr.core.NodeType;
import expr.core.Visitor;

/**
 * Binary operation: left operator right.
 */
public final class BinaryNode extends Node {
    private final BinaryOperator operator;

    public BinaryNode(BinaryOperator operator, Node left, Node right) {
        super(NodeType.BINARY_OP, left.getFirstToken(), right.getLastToken(), left, right);
        this.operator = operator;
    }

    public BinaryOperator getOperator() {
        return operator;
    }

    @Override
    public boolean isOperator() {
        return true;
    }

    public Object accept(Visitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
