/*
 * Lays out "__rot" as R and "__hom" as H, passing translateTuple's initial point as subScript and
 * translateOperand's last argument as superScript to attachScripts, both laid out at script style.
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
import tex.layout.TeXBoxes;

import java.awt.Color;
import java.awt.Font;

/**
 * 内部关系函数 __rot 与 __hom 的布局处理器。
 */
class RotHomTranslator implements FunctionHandler {

    public boolean accepts(ExpressionNode expr) {
        final String name = expr.getName();
        return expr instanceof FunctionCall && ("__rot".equals(name) || "__hom".equals(name));
    }

    public Box layout(ExpressionNode expr, Font parentFont, long textStyle, MathStyle cs, NameResolver nr, ObjectFormatter tree, Color foreground) {
        MathStyle scriptCs = cs.getScriptStyle();
        long size = cs.scale(textStyle);
        Font font = TexFontMetrics.deriveScaledFont(parentFont, Font.PLAIN, size);
        Box subScript = FormulaTranslators.translateTuple(expr, parentFont, textStyle, scriptCs, nr, tree, foreground);
        Box superScript = FormulaTranslators.translateOperand(expr, parentFont, textStyle, scriptCs, nr, tree, foreground);
        // Any accepted name other than __rot is __hom, so it gets H.
        return TeXBoxes.attachScripts(parentFont, CharBox.create(font, "__rot".equals(expr.getName())? "R" : "H", foreground), size,
                superScript, subScript);
    }
}
