/*
 * Lays out "__translation2" as T with a subscript made of its first two arguments inside braces,
 * separated by a script-size semicolon.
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
 * 内部关系函数 __translation2 的布局处理器。
 */
class TranslationTwoTranslator implements FunctionHandler {

    public boolean accepts(ExpressionNode expr) {
        return expr instanceof FunctionCall && "__translation2".equals(expr.getName());
    }

    public Box layout(ExpressionNode expr, Font parentFont, long textStyle, MathStyle cs,
                      NameResolver nr, ObjectFormatter tree, Color foreground) {
        MathStyle scriptCs = cs.getScriptStyle();
        long size = cs.scale(textStyle);
        // size scales the T and the braces, and scriptSize scales the semicolon font and both
        // glues, though both glue calls take the full-size font.
        long scriptSize = scriptCs.scale(textStyle);
        Font font = TexFontMetrics.deriveScaledFont(parentFont, Font.PLAIN, size);
        Font scriptFont = TexFontMetrics.deriveScaledFont(parentFont, Font.PLAIN, scriptSize);

        Box body = CharBox.create(font, "T", foreground);
        // The first argument is laid out first and the second after the semicolon; example:
        // __translation2(p, q) shows T with subscript {p; q}.
        Box tupleEnd = FormulaLayout.layoutNode
                (expr.getChild(0).getChild(0), parentFont, textStyle, scriptCs, nr, tree, foreground);
        Box tupleStart = FormulaLayout.layoutNode
                (expr.getChild(0).getChild(1), parentFont, textStyle, scriptCs, nr, tree, foreground);
        BoxBuilder bldr = new HBoxBuilder();
        bldr.add(tupleEnd);
        bldr.add(TexFontMetrics.getNullDelimiterGlue(font, scriptSize));
        bldr.add(CharBox.create(scriptFont, ";", foreground));
        bldr.add(TexFontMetrics.getMedskipGlue(font, scriptSize));
        bldr.add(tupleStart);
        // The braces wrap the script-style row but are built at size, the T's scale, and the whole
        // group becomes T's subscript.
        return TeXBoxes.attachSubscript(parentFont, body, size,
                TeXBoxes.makeDelimiterPair(font, size, "\\open{", "\\close}",
                        bldr.build(EnumSet.noneOf(VBoxAlignment.class)), foreground));
    }
}
