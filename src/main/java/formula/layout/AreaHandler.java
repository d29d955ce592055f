/*
 * Renders area and areaOri calls as an upright S whose subscript is the argument list. Every
 * argument is laid out in the script style derived from the current one, the boxes are joined
 * horizontally with null-delimiter glue between them, and the joined box is attached as a
 * subscript to the S.
 */
package formula.layout;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.math.style.MathStyle;
import ast.FunctionCall;
import expr.core.ExpressionNode;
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
 * Support of area(..) and areaOri(..) functions: draws the letter "S"
 * with all arguments as its subscript.
 */
class AreaHandler implements FunctionHandler{

    public boolean accepts(ExpressionNode node) {
        return node instanceof FunctionCall && ("area".equals(node.getName()) || "areaOri".equals(node.getName()));
    }

    public Box layout(ExpressionNode node, Font baseFont, long pt, MathStyle rawStyle, NameResolver nameResolver, ObjectFormatter objectFormatter, Color color) {
        final MathStyle scriptStyle = rawStyle.getScriptStyle();
        final ExpressionNode arguments = node.getChild(0);
        final int count = arguments.getChildCount();
        final Box[] subscripts = new Box[count];
        for (int i = 0; i < count; i++) {
            // Arguments receive the unscaled pt with the script style, since layoutNode applies
            // that style's scale itself.
            subscripts[i] = FormulaLayout.layoutNode(arguments.getChild(i), baseFont, pt, scriptStyle, nameResolver, objectFormatter, color);
        }
        
        final long scaledPt = rawStyle.scale(pt);
        final long scripPt = scriptStyle.scale(pt);
        
        final Font mainFont = TexFontMetrics.deriveScaledFont(baseFont, Font.PLAIN, scaledPt);
        final Font scriptFont = TexFontMetrics.deriveScaledFont(baseFont, Font.PLAIN, scripPt);
        
        final Box letter = CharBox.create(mainFont, "S", color);
        
        final BoxBuilder builder = new HBoxBuilder();
        // At least one argument is required: with none, subscripts[0] raises
        // ArrayIndexOutOfBoundsException.
        builder.add(subscripts[0]);
        for (int i = 1; i < count; i++) {
            // Glue between arguments uses the script font and script size to match the subscripts,
            // e.g. area(A,B,C) gives S with subscript A B C.
            builder.add(TexFontMetrics.getNullDelimiterGlue(scriptFont, scripPt));
            builder.add(subscripts[i]);
        }
        final Box boxedSubscripts = builder.build(EnumSet.noneOf(VBoxAlignment.class));
        
        return TeXBoxes.attachSubscript(mainFont, letter, scaledPt, boxedSubscripts);
    }
}
