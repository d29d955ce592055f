/*
 * Childless VARIABLE node holding a name; getName and isVariable override the null and false
 * defaults of Node.
 */
package ast;

import app.syntax.Token;
import expr.core.NodeType;
import expr.core.Visitor;

/**
 * Reference to a variable (an object or a constant) by name.
 */
public final class VariableNode extends Node {
    private final String name;

    public VariableNode(String name, Token first, Token last) {
        super(NodeType.VARIABLE, first, last);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isVariable() {
        return true;
    }

    public Object accept(Visitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
