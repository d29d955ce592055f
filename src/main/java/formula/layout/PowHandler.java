/*
 * Draws pow(a,b) as a with b as a superscript by reusing FormulaLayout.layoutScripts.
 */
package formula.layout;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.math.style.MathStyle;
import ast.FunctionCall;
import expr.core.ExpressionNode;
import layout.Box;

import java.awt.Color;
import java.awt.Font;

/**
 * Handles pow(expr1,expr2) ~~> expr1^expr2
 */
class PowHandler implements FunctionHandler {

    public boolean accepts(ExpressionNode node) {
        return node instanceof FunctionCall && "pow".equals(node.getName());
    }

    public Box layout(ExpressionNode node, Font baseFont, long pt, MathStyle rawStyle, NameResolver nameResolver, ObjectFormatter objectFormatter, Color color) {
        // The argument list itself is passed, so layoutScripts takes its first child as the base
        // and its second as the exponent.
        return FormulaLayout.layoutScripts(node.getChild(0), baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
    }
}
