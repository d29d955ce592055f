/*
 * Lays out "__sym" as S and "__translation" as T, each with a subscript laid out at script style
 * from the call's arguments.
 */
package formula.layout;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.math.style.MathStyle;
import expr.core.ExpressionNode;
import ast.FunctionCall;
import layout.Box;
import layout.CharBox;
import rus.sketchpad.gui.TeX.util.TexFontMetrics;
import tex.layout.BoxBuilder;
import tex.layout.HBoxBuilder;
import tex.layout.TeXBoxes;
import tex.layout.VBoxAlignment;

import java.awt.Color;
import java.awt.Font;
import java.util.EnumSet;

/**
 * 内部关系函数 __translation 与 __sym 的布局处理器。
 */
class TranslationOrSymbolTranslator implements FunctionHandler {

    public boolean accepts(ExpressionNode expr) {
        return expr instanceof FunctionCall &&
                ("__translation".equals(expr.getName()) || "__sym".equals(expr.getName()));
    }

    public Box layout(ExpressionNode expr, Font parentFont, long textStyle, MathStyle cs,
                      NameResolver nr, ObjectFormatter tree, Color foreground) {
        MathStyle scriptCs = cs.getScriptStyle();
        long size = cs.scale(textStyle);
        // The letter is chosen by name here, and the same test below chooses the layout, so the
        // two checks must agree.
        Box body = CharBox.create(TexFontMetrics.deriveScaledFont(parentFont, Font.PLAIN, size),
                "__sym".equals(expr.getName())? "S" : "T", foreground);
        if ("__sym".equals(expr.getName())) {
            // __sym draws only its first argument as the subscript; any further arguments are not
            // laid out.
            return TeXBoxes.attachSubscript(parentFont, body, size, FormulaLayout.layoutNode
                    (expr.getChild(0).getChild(0), parentFont, textStyle, scriptCs, nr, tree, foreground));
        }
        // __translation joins its first two arguments with only null-delimiter glue, with no
        // separator or brackets; example: __translation(u, v) yields T with subscript u followed
        // directly by v.
        BoxBuilder bldr = new HBoxBuilder();
        bldr.add(FormulaLayout.layoutNode
                (expr.getChild(0).getChild(0), parentFont, textStyle, scriptCs, nr, tree, foreground));
        bldr.add(TexFontMetrics.getNullDelimiterGlue(parentFont, size));
        bldr.add(FormulaLayout.layoutNode
                (expr.getChild(0).getChild(1), parentFont, textStyle, scriptCs, nr, tree, foreground));
        return TeXBoxes.attachSubscript(parentFont, body, size, bldr.build(EnumSet.noneOf(VBoxAlignment.class)));
    }
}
