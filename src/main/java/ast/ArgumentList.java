package ast;

import java.util.List;

import app.syntax.Token;
import expr.core.NodeType;
import expr.core.Visitor;

/**
 * Arguments of a function call, in brackets; the arguments are the children.
 */
public final class ArgumentList extends Node {

    public ArgumentList(List arguments, Token leftBracket, Token rightBracket) {
        super(NodeType.ARGUMENT_LIST, leftBracket, rightBracket, (Node[]) arguments.toArray(new Node[arguments.size()]));
    }

    public List getItems() {
        return getChildren();
    }

    public Object accept(Visitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
