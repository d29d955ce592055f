/*
 * Default visitor that walks an expression tree depth-first. It visits each child in index order,
 * passes the same argument down unchanged, and every visit method returns that argument.
 * Subclasses override only the node types they need and keep this traversal for the rest.
 */
package expr.core;

import ast.ArgumentList;
import ast.BinaryNode;
import ast.BracketsNode;
import ast.EmptyExpression;
import ast.FunctionCall;
import ast.Node;
import ast.NumberNode;
import ast.ParseResult;
import ast.UnaryNode;
import ast.VariableNode;

public abstract class BaseVisitor implements Visitor {

    /**
     * Whatever the child visits return is thrown away, so results must build up inside the shared
     * argument object.
     */
    protected void visitChildren(Node n, Object o) {
        for (int i = 0, l = n.getChildCount(); i < l; i++) {
            n.getChild(i).accept(this, o);
        }
    }

    public Object visit(FunctionCall node, Object arg) {
        visitChildren(node, arg);
        return arg;
    }

    public Object visit(ArgumentList node, Object arg) {
        visitChildren(node, arg);
        return arg;
    }

    public Object visit(VariableNode node, Object arg) {
        visitChildren(node, arg);
        return arg;
    }

    public Object visit(BracketsNode node, Object arg) {
        visitChildren(node, arg);
        return arg;
    }

    public Object visit(NumberNode node, Object arg) {
        visitChildren(node, arg);
        return arg;
    }

    public Object visit(UnaryNode node, Object arg) {
        visitChildren(node, arg);
        return arg;
    }

    public Object visit(BinaryNode node, Object arg) {
        visitChildren(node, arg);
        return arg;
    }

    public Object visit(ParseResult node, Object arg) {
        visitChildren(node, arg);
        return arg;
    }

    /**
     * Empty expressions are treated as leaves: none of their children are visited.
     */
    public Object visit(EmptyExpression node, Object arg) {
        return arg;
    }

}
