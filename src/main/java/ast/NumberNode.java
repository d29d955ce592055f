package ast;

import app.syntax.Token;
import expr.core.NodeType;
import expr.core.Visitor;

/**
 * Literal: a number (type NUMBER, value Long, BigInteger or Double) or a string (type STRING).
 */
public final class NumberNode extends Node {
    private final Object value;

    public NumberNode(NodeType type, Object value, Token first, Token last) {
        super(type, first, last);
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public Token getToken() {
        return getFirstToken();
    }

    public Object accept(Visitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
