/*
 * Childless NOOP node spanning the given tokens, used for input that holds no expression.
 */
package ast;

import app.syntax.Token;
import expr.core.NodeType;
import expr.core.Visitor;

/**
 * Empty expression (only blanks and comments).
 */
public final class EmptyExpression extends Node {

    public EmptyExpression(Token first, Token last) {
        super(NodeType.NOOP, first, last);
    }

    public Object accept(Visitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
