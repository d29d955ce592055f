/*
 * Lays out dist calls by argument count: two arguments are placed side by side with no separator,
 * e.g. dist(M1,M2) gives M1M2, while a single argument is laid out as it is. accepts matches on
 * the name alone, so the count is checked only during layout, and any other count throws
 * IllegalStateException.
 */
package formula.layout;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.math.style.MathStyle;
import ast.FunctionCall;
import expr.core.ExpressionNode;
import layout.Box;
import tex.layout.BoxBuilder;
import tex.layout.HBoxBuilder;
import tex.layout.VBoxAlignment;

import java.awt.Color;
import java.awt.Font;
import java.util.EnumSet;

/**
 * Supports "dist" function.
 * If takes 1 argument: must be segment -> layouts it.
 * If takes 2 arguments: must be points -> layouts them as "M1M2"
 * 
 * Now it does not draw vector image.
 */
class DistHandler implements FunctionHandler {

    public boolean accepts(ExpressionNode node) {
        return node instanceof FunctionCall && "dist".equals(node.getName());
    }

    public Box layout(ExpressionNode node, Font baseFont, long pt, MathStyle rawStyle, NameResolver nameResolver, ObjectFormatter objectFormatter, Color color) {
        final ExpressionNode arguments = node.getChild(0);
        final int count = arguments.getChildCount();
        if (count == 2) {
            final ExpressionNode arg0 = arguments.getChild(0);
            final ExpressionNode arg1 = arguments.getChild(1);
    
            // Both point boxes are built with the caller's unscaled pt and style, because
            // layoutNode applies the scaling itself.
            final Box a = FormulaLayout.layoutNode(arg0, baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
            final Box b = FormulaLayout.layoutNode(arg1, baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
    
            final MathStyle raw = rawStyle;
            pt = raw.scale(pt);
    
            final BoxBuilder builder = new HBoxBuilder();
            // No glue is added between the two boxes, so the names touch.
            builder.add(a);
            builder.add(b);
            return builder.build(EnumSet.noneOf(VBoxAlignment.class));
        } else if (count == 1) {
            // A single argument is returned directly, e.g. dist(AB) gives AB.
            return FormulaLayout.layoutNode(arguments.getChild(0), baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
        } else {
            throw new IllegalStateException("dist(..) function supposed to take 1 (segment) or 2(points) arguments, but got " + count);
        }
    }
}
