/*
 * Read-only view of a parsed expression node: its source span, text, name, value, kind, parent and
 * children, with visitor dispatch through accept.
 */
package expr.core;

public interface ExpressionNode {
    String getText();

    String getName();

    Object getValue();

    boolean isVariable();

    boolean isFunction();

    boolean isOperator();

    Object accept(Visitor visitor, Object arg);

    int getStartPosition();

    int getEndPosition();

    NodeType getType();

    ExpressionNode getParent();

    int getChildCount();

    ExpressionNode getChild(int index);
}
