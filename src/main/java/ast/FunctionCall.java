/*
 * Function call node whose only child is the ArgumentList; the span runs from the name token to
 * the closing bracket, so getNameToken is just the first token. getName returns the stored name
 * and isFunction reports true.
 */
package ast;

import app.syntax.Token;
import expr.core.NodeType;
import expr.core.Visitor;

/**
 * Function call: name ( arguments ); the only child is the argument list.
 */
public final class FunctionCall extends Node {
    private final String name;

    public FunctionCall(String name, ArgumentList arguments, Token nameToken, Token rightBracket) {
        super(NodeType.FUNCTION_CALL, nameToken, rightBracket, arguments);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public ArgumentList getArguments() {
        return (ArgumentList) getChild(0);
    }

    public Token getNameToken() {
        return getFirstToken();
    }

    @Override
    public boolean isFunction() {
        return true;
    }

    public Object accept(Visitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
