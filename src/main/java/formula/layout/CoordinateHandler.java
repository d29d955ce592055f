/*
 * Turns getX(a) or getY(a), where a is a plain variable, into that variable with an upright X or Y
 * subscript in script size, e.g. getX(A) gives A with subscript X. accepts narrows the node down,
 * and layout builds the box through FormulaLayout.layoutNode and TeXBoxes.attachSubscript.
 */
package formula.layout;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.math.style.MathStyle;
import ast.ArgumentList;
import ast.FunctionCall;
import ast.VariableNode;
import expr.core.ExpressionNode;
import layout.Box;
import layout.CharBox;
import rus.sketchpad.gui.TeX.util.TexFontMetrics;
import tex.layout.TeXBoxes;

import java.awt.Color;
import java.awt.Font;

/**
 * Builds nice x_{y} subscript.
 * Handles getX(a) and getY(a) functions.
 * 
 */
class CoordinateHandler implements FunctionHandler {

    public boolean accepts(ExpressionNode node) {
        if (!(node instanceof FunctionCall)) {
            return false;
        }
        final FunctionCall fcall = (FunctionCall)node;
        // The function call's first child is its argument list.
        final ArgumentList arguments = (ArgumentList)fcall.getChild(0);
        if (!("getX".equals(fcall.getName()) || "getY".equals(fcall.getName()))) {
            return false;
        }
        if (1!=arguments.getChildCount()) {
            return false;
        }
        // Only a single bare variable qualifies; getX(A+B) or getX() is left to the other layout
        // paths.
        return arguments.getChild(0) instanceof VariableNode;
    }

    public Box layout(ExpressionNode node, Font baseFont, long pt, MathStyle rawStyle, NameResolver nameResolver, ObjectFormatter objectFormatter, Color color) {
        final String name = node.getName();
        final Box varBox = FormulaLayout.layoutNode((VariableNode)node.getChild(0).getChild(0), baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
        final Font script = TexFontMetrics.deriveScaledFont(baseFont, Font.PLAIN, rawStyle.getScriptStyle().scale(pt));
        final Box sub;
        if ("getX".equals(name)) {
            sub = CharBox.create(script, "X", color);
        } else {
            sub = CharBox.create(script, "Y", color);
        }
        return TeXBoxes.attachSubscript(baseFont, varBox, rawStyle.scale(pt), sub);
    }
}
