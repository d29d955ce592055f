/*
 * AST visitor that takes the SyntaxHighlighter as its parameter. It styles each variable node's
 * span and each function call's name token with the style name the highlighter picks, then goes on
 * into child nodes through the base visitor.
 */
package app.editor;

import ast.FunctionCall;
import ast.VariableNode;
import expr.core.BaseVisitor;

/**
 * Visitor for arithmetic styler: applying styles to AST nodes 
 */
class StyleVisitor 
 extends BaseVisitor {

    @Override
    public Object visit(VariableNode node, Object param) {
        SyntaxHighlighter sh = (SyntaxHighlighter)param;
        String style = sh.variableStyle(node.getName());
        sh.setAttributes(node.getStartPosition(),
                         node.getEndPosition(), sh.getStyle(style));
        return super.visit(node, param);
    }

    @Override
    public Object visit(FunctionCall node, Object param) {
        SyntaxHighlighter sh = (SyntaxHighlighter)param;
        String name = node.getName();
        String style = sh.functionStyle(name);
        sh.applyTokenStyle(node.getNameToken(), style);
        return super.visit(node, param);
    }
}
