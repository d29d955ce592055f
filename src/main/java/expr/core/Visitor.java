/*
 * Has one visit overload per expression node class. The second argument is a context object the
 * caller chooses. The implementations in these files build their result inside that object and
 * return it.
 */
package expr.core;

import ast.ArgumentList;
import ast.BinaryNode;
import ast.BracketsNode;
import ast.EmptyExpression;
import ast.FunctionCall;
import ast.NumberNode;
import ast.ParseResult;
import ast.UnaryNode;
import ast.VariableNode;

public interface Visitor {
    Object visit(FunctionCall node, Object arg);

    Object visit(ArgumentList node, Object arg);

    Object visit(VariableNode node, Object arg);

    Object visit(BracketsNode node, Object arg);

    Object visit(NumberNode node, Object arg);

    Object visit(UnaryNode node, Object arg);

    Object visit(BinaryNode node, Object arg);

    Object visit(ParseResult node, Object arg);

    Object visit(EmptyExpression node, Object arg);
}
