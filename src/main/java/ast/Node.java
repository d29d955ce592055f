/*
 * Base expression-tree node that holds its type, the first and last tokens it covers and an
 * unmodifiable list of children. The constructor points each child's parent at the new node, so a
 * node given to a second parent has its parent link overwritten. Start and end positions come from
 * the first token's start and the last token's end. The name, value and kind queries default to
 * null or false, and subclasses override them.
 */
package ast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.syntax.Token;
import expr.core.ExpressionNode;
import expr.core.NodeType;
import expr.core.Visitor;

/**
 * Base class of the expression tree nodes built by {@link app.syntax.ExpressionParser}.
 * A node covers the tokens from the first to the last one.
 */
public abstract class Node implements ExpressionNode {
    private final NodeType type;
    private final Token firstToken;
    private final Token lastToken;
    private final List<Node> children;
    private Node parent;

    protected Node(NodeType type, Token first, Token last, Node... children) {
        this.type = type;
        this.firstToken = first;
        this.lastToken = last;
        this.children = Collections.unmodifiableList(Arrays.asList(children));
        for (Node child : children) {
            child.parent = this;
        }
    }

    public abstract Object accept(Visitor visitor, Object arg);

    public Token getFirstToken() {
        return firstToken;
    }

    public Token getLastToken() {
        return lastToken;
    }

    public NodeType getType() {
        return type;
    }

    public Node getParent() {
        return parent;
    }

    public int getChildCount() {
        return children.size();
    }

    public Node getChild(int index) {
        return children.get(index);
    }

    List<Node> getChildren() {
        return children;
    }

    public int getStartPosition() {
        return firstToken.getStartPos();
    }

    public int getEndPosition() {
        return lastToken.getEndPos();
    }

    /** The source text of the tokens from the first to the last one. */
    public String getText() {
        final StringBuilder b = new StringBuilder();
        // Follows next links from the first token, appending the raw content of every token on the
        // way, and stops after the last token; if the last token is never reached, it runs to the
        // end of the chain.
        for (Token t = firstToken; t != null; t = t.getNext()) {
            b.append(t.getRawContent());
            if (t == lastToken) {
                break;
            }
        }
        return b.toString();
    }

    public String getName() {
        return null;
    }

    public Object getValue() {
        return null;
    }

    public boolean isVariable() {
        return false;
    }

    public boolean isFunction() {
        return false;
    }

    public boolean isOperator() {
        return false;
    }
}
