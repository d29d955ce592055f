/*
 * Lays out a call named abs as its argument between a pair of vertical bar delimiters; accepts
 * selects the node by name and layout builds the box.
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
 * Supports abs(expr) ~~> |expr|
 */
class AbsHandler implements FunctionHandler {

    public boolean accepts(ExpressionNode node) {
        return node instanceof FunctionCall && "abs".equals(node.getName());
    }

    public Box layout(ExpressionNode node, Font baseFont, long pt, MathStyle rawStyle, NameResolver nameResolver, ObjectFormatter objectFormatter, Color color) {
        // The call's first child is its argument list, and that list's first child is the
        // argument, so only the first argument is drawn, e.g. abs(x) gives |x|.
        final Box core = FormulaLayout.layoutNode(
                node.getChild(0).getChild(0),
                baseFont,
                pt,
                rawStyle,
                nameResolver,
                objectFormatter,
                color
        );
        return TeXBoxes.makeDelimiterPair(baseFont, rawStyle.scale(pt), "\\open|", "\\close|", core, color);
    }
}
