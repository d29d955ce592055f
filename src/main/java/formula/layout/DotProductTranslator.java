/*
 * Lays out a "dotprod" call as its first child wrapped in an angle-bracket delimiter pair.
 */
package formula.layout;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.math.style.MathStyle;
import expr.core.ExpressionNode;
import ast.FunctionCall;
import layout.Box;
import tex.layout.TeXBoxes;

import java.awt.Color;
import java.awt.Font;

/**
 * 内部函数 dotprod 的布局处理器。
 */
class DotProductTranslator implements FunctionHandler {

    public boolean accepts(ExpressionNode expr) {
        return expr instanceof FunctionCall && "dotprod".equals(expr.getName());
    }

    public Box layout(ExpressionNode expr, Font parentFont, long textStyle, MathStyle cs, NameResolver nr,
                      ObjectFormatter tree, Color foreground) {
        // The delimiters are sized by the current style's scale of textStyle, while the child
        // keeps cs and goes through FormulaLayout; child 0 is passed whole, and
        // translateFunctionCall treats that child of a call as its ArgumentList.
        long size = cs.scale(textStyle);
        return TeXBoxes.makeDelimiterPair
                (parentFont, size, "\\open<", "\\close>",
                        FormulaLayout.layoutNode(expr.getChild(0), parentFont, textStyle, cs, nr, tree, foreground), foreground);
    }

}
