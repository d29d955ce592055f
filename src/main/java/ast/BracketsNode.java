/*
 * Node for a bracketed expression: its only child is the inner expression, and its span runs from
 * the left bracket to the right one.
 */
package ast;

import app.syntax.Token;
import expr.core.NodeType;
import expr.core.Visitor;

/**
 * Expression in brackets: ( inner ).
 */
public final class BracketsNode extends Node {

    public BracketsNode(Node inner, Token leftBracket, Token rightBracket) {
        super(NodeType.BRACKETS, leftBracket, rightBracket, inner);
    }

    public Object accept(Visitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
