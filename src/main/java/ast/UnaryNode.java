/*
 * Sign node with the operand as its only child; negative is true for a minus sign, and isOperator
 * reports true, as it does for BinaryNode.
 */
package ast;

import app.syntax.Token;
import expr.core.NodeType;
import expr.core.Visitor;

/**
 * Leading sign: +operand or -operand.
 */
public final class UnaryNode extends Node {
    private final boolean negative;

    public UnaryNode(Node operand, boolean negative, Token first, Token last) {
        super(NodeType.UNARY_OP, first, last, operand);
        this.negative = negative;
    }

    public boolean isNegative() {
        return negative;
    }

    @Override
    public boolean isOperator() {
        return true;
    }

    public Object accept(Visitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
