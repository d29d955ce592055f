/*
 * Lays out a "__rotdeg" call as the letter R, passing translateTuple's initial point as subScript
 * and, in the other slot, the last argument followed by the "\\angledot" glyph, all at script
 * style.
 */
package formula.layout;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.math.style.MathStyle;
import expr.core.ExpressionNode;
import ast.FunctionCall;
import layout.Box;
import layout.CharBox;
import rus.sketchpad.gui.TeX.util.GlyphDescriptor;
import rus.sketchpad.gui.TeX.util.GlyphLookup;
import rus.sketchpad.gui.TeX.util.TexFontMetrics;
import tex.layout.BoxBuilder;
import tex.layout.HBoxBuilder;
import tex.layout.TeXBoxes;
import tex.layout.VBoxAlignment;

import java.awt.Color;
import java.awt.Font;
import java.util.EnumSet;

/**
 * 内部关系函数 __rotdeg 的布局处理器。
 */
class RotDegTranslator implements FunctionHandler {

    public boolean accepts(ExpressionNode expr) {
        return expr instanceof FunctionCall && "__rotdeg".equals(expr.getName());
    }

    public Box layout(ExpressionNode expr, Font parentFont, long textStyle, MathStyle cs,
                      NameResolver nr, ObjectFormatter tree, Color foreground) {
        MathStyle scriptCs = cs.getScriptStyle();
        long size = cs.scale(textStyle);
        // Two sizes are kept: size for the R, and subSize, from the script style, for the glyph,
        // its font and the glue just before it.
        long subSize = scriptCs.scale(textStyle);
        Font font = TexFontMetrics.deriveScaledFont(parentFont, Font.PLAIN, size);
        Font subScriptFont = TexFontMetrics.deriveScaledFont(parentFont, Font.PLAIN, subSize);
        // Example: __rotdeg(a, b, c) gives subScript (a; b) and a row of c plus the glyph; with
        // two arguments subScript is a and the row starts with b.
        Box subScript = FormulaTranslators.translateTuple(expr, parentFont, textStyle, scriptCs, nr, tree, foreground);
        BoxBuilder bldr = new HBoxBuilder();
        GlyphDescriptor glyph = GlyphLookup.getGlyph(parentFont, "\\angledot", subSize);
        bldr.add(FormulaTranslators.translateOperand(expr, parentFont, textStyle, scriptCs, nr, tree, foreground));
        bldr.add(TexFontMetrics.getNullDelimiterGlue(parentFont, subSize));
        bldr.add(glyph.createBox(subScriptFont, foreground));
        // The row built above goes into the slot before subScript, the same slot RotHomTranslator
        // fills with its operand.
        return TeXBoxes.attachScripts(parentFont, CharBox.create(font, "R", foreground), size,
                bldr.build(EnumSet.noneOf(VBoxAlignment.class)), subScript);
    }
}
