/*
 * Draws a call named deg, deg180 or rad with two or three arguments as an angle glyph followed by
 * those arguments, e.g. deg(A,B,C) gives the angle glyph and then A, B and C. accepts checks the
 * name and the argument count, and layout lays each argument out through FormulaLayout.layoutNode
 * before joining everything in one horizontal box; all three names produce the same picture.
 */
package formula.layout;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.math.style.MathStyle;
import ast.FunctionCall;
import expr.core.ExpressionNode;
import layout.Box;
import rus.sketchpad.gui.TeX.util.GlyphDescriptor;
import rus.sketchpad.gui.TeX.util.GlyphLookup;
import rus.sketchpad.gui.TeX.util.TexFontMetrics;
import tex.layout.BoxBuilder;
import tex.layout.HBoxBuilder;
import tex.layout.VBoxAlignment;

import java.awt.Color;
import java.awt.Font;
import java.util.EnumSet;

/**
 * Handles angle units: deg(..), deg180(..), rad(..)
 */
class AngleHandler implements FunctionHandler {

    public boolean accepts(ExpressionNode node) {
        final String name = node.getName();
        // Requires a function call with exactly one child, the argument list; the check below then
        // admits only two or three arguments.
        if (!(node instanceof FunctionCall&&  ("deg".equals(name) || "deg180".equals(name) || "rad".equals(name)) &&  1==node.getChildCount())) {
            return false;
        }
        final ExpressionNode arguments = node.getChild(0);
        return 2 == arguments.getChildCount() || 3 == arguments.getChildCount();
    }

    public Box layout(ExpressionNode node, Font baseFont, long pt, MathStyle rawStyle, NameResolver nameResolver, ObjectFormatter objectFormatter, Color color) {
        final ExpressionNode arguments = node.getChild(0);
        
        final int count = arguments.getChildCount();
        final Box[] subscripts = new Box[count];
        // Arguments are laid out before pt is rescaled below, because layoutNode applies the
        // style's scale itself and a scaled value would be scaled twice.
        for (int i = 0; i < count; i++) {
            subscripts[i] = FormulaLayout.layoutNode(arguments.getChild(i), baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
        }
        
        pt = rawStyle.scale(pt);
        final Font atomFont = TexFontMetrics.deriveScaledFont(baseFont, Font.PLAIN, pt);
        
        final GlyphDescriptor angleGlyph = GlyphLookup.getGlyph(atomFont, "\\angle", pt);
        final Box angleBox = angleGlyph.createBox(atomFont, color);
        
        final BoxBuilder builder = new HBoxBuilder();
        // The glyph's kern and offset go in front of the glyph box, and null-delimiter glue
        // precedes each argument box.
        builder.add(angleGlyph.scaleKern(pt));
        builder.add(angleGlyph.scaleOffset(pt));
        builder.add(angleBox);
        for(int i=0;i<count;i++) {
            builder.add(TexFontMetrics.getNullDelimiterGlue(atomFont, pt));
            builder.add(subscripts[i]);
        }
        
        final Box boxedSubscripts = builder.build(EnumSet.noneOf(VBoxAlignment.class));
        
        return boxedSubscripts;
    }
}
