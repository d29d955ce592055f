/*
 * Narrows FUNCTION_TRANSLATOR's accept test to nodes whose inner first argument is a number or a
 * variable, and lays them out through translateFunctionCall with the argument parentheses turned
 * off.
 */
package formula.layout;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.math.style.MathStyle;
import expr.core.ExpressionNode;
import expr.core.NodeType;
import layout.Box;

import java.awt.Color;
import java.awt.Font;

/**
 * 首个参数为数值或变量的函数调用的布局处理器，参数不加括号。
 */
class NumericScriptTranslator implements FunctionHandler {

    public boolean accepts(ExpressionNode expr) {
        if (!FormulaTranslators.FUNCTION_TRANSLATOR.accepts(expr)) {
            return false;
        }
        // Path: expr's first child is the inner FunctionCall, its first child is the ArgumentList,
        // and that list's first child is the argument tested.
        final ExpressionNode arg = expr.getChild(0).getChild(0).getChild(0);
        return arg.getType() == NodeType.NUMBER || arg.getType() == NodeType.VARIABLE;
    }

    public Box layout(ExpressionNode expr, Font parentFont, long textStyle, MathStyle cs, NameResolver nr, ObjectFormatter tree, Color foreground) {
        return FormulaTranslators.translateFunctionCall(false, expr, parentFont, textStyle, cs, nr, tree, foreground);
    }

}
