package formula.layout;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.math.style.MathStyle;
import expr.core.ExpressionNode;
import layout.Box;

import java.awt.Color;
import java.awt.Font;

/**
 * Allows creating sub-handlers that display some expression nodes in a
 * specific way.
 */
interface FunctionHandler {

    /**
     * Handlers rely on this check for node shape before layout runs. CoordinateHandler casts its
     * argument on that basis.
     */
    boolean accepts(ExpressionNode node);

    /**
     * pt arrives unscaled, and the handler applies rawStyle itself.
     */
    Box layout(ExpressionNode node, Font baseFont, long pt, MathStyle rawStyle, NameResolver nameResolver, ObjectFormatter objectFormatter, Color color);
}
