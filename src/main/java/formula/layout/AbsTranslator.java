/*
 * Lays out an "abs" call by passing its first argument to the shared DELIMITED_TRANSLATOR, and
 * accepts the call only when that handler accepts the argument.
 */
package formula.layout;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.math.style.MathStyle;
import expr.core.ExpressionNode;
import ast.FunctionCall;
import layout.Box;

import java.awt.Color;
import java.awt.Font;

/**
 * 内部函数 abs 的布局处理器。
 */
class AbsTranslator implements FunctionHandler {

    public boolean accepts(ExpressionNode expr) {
        // The name check runs first, so child lookups happen only for calls named abs; the result
        // is whatever box the delegate builds.
        return expr instanceof FunctionCall && "abs".equals(expr.getName()) &&
                FormulaTranslators.DELIMITED_TRANSLATOR.accepts(expr.getChild(0).getChild(0));
    }

    public Box layout(ExpressionNode expr, Font parentFont, long textStyle, MathStyle cs, NameResolver nr,
                      ObjectFormatter tree, Color foreground) {
        return FormulaTranslators.DELIMITED_TRANSLATOR.layout(expr.getChild(0).getChild(0), parentFont,
                textStyle, cs, nr, tree, foreground);
    }

}
