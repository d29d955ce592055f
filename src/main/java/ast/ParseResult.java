package ast;

import app.syntax.Token;
import expr.core.NodeType;
import expr.core.Visitor;

/**
 * Root of a parsed expression; its tokens include blanks and comments around the expression.
 */
public final class ParseResult extends Node {

    public ParseResult(Node root, Token first, Token last) {
        super(NodeType.ROOT, first, last, root);
    }

    public Object accept(Visitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
