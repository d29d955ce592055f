/*
 * Draws a call named sqrt as a radical over its laid-out argument list.
 */
package formula.layout;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.math.style.MathStyle;
import ast.FunctionCall;
import expr.core.ExpressionNode;
import layout.Box;
import tex.layout.TeXBoxes;

import java.awt.Color;
import java.awt.Font;

/**
 * Builds radical for sqrt function.
 */
class SqrtHandler implements FunctionHandler{

    public boolean accepts(ExpressionNode node) {
        return node instanceof FunctionCall && "sqrt".equals(node.getName());
    }

    public Box layout(ExpressionNode node, Font baseFont, long pt, MathStyle rawStyle, NameResolver nameResolver, ObjectFormatter objectFormatter, Color color) {
        // The whole argument list node goes through layoutNode, so several arguments would appear
        // comma-separated under the radical; makeRadical gets the style-scaled size while the
        // child gets the raw pt.
        final Box child = FormulaLayout.layoutNode(node.getChild(0), baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
        return TeXBoxes.makeRadical(baseFont, rawStyle.scale(pt), child, color);
    }
}
