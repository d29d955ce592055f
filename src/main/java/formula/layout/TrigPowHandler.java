/*
 * Recognises a power whose base is a call to one of a fixed list of function names and whose
 * exponent is a number or a variable, and hands any such node to
 * FormulaTranslators.translateFunctionCall with its flag set to true.
 */
package formula.layout;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.math.style.MathStyle;
import ast.BinaryNode;
import ast.FunctionCall;
import expr.core.BinaryOperator;
import expr.core.ExpressionNode;
import expr.core.NodeType;
import layout.Box;

import java.awt.Color;
import java.awt.Font;

/**
 * Builds box for trigonometric functions with powers: 
 * 
 * (sin(x))^3 ~> sin^3 x
 * (tg(x))^n ~> tg^n x
 * 
 * etc.
 */
class TrigPowHandler implements FunctionHandler {

    /**
     * The eight accepted names; unlike FormulaLayout.functionNames, this list does not contain ln,
     * lg or exp.
     */
    private final String[] names = new String[] {
        "sin", "cos", "tg", "ctg", "sh", "ch", "th", "cth"
    };

    public boolean accepts(ExpressionNode node) {
        if (node.getType()!= NodeType.BINARY_OP) {
            return false;
        }
        final BinaryNode binNode = (BinaryNode)node;
        if (binNode.getOperator() != BinaryOperator.POW) {
            return false;
        }
        final ExpressionNode base = node.getChild(0);
        final ExpressionNode power = node.getChild(1);
        if (base.getType()!=NodeType.FUNCTION_CALL) {
            return false;
        }
        // Only a bare number or variable qualifies as the exponent, e.g. sin(x)^2 and tg(x)^n
        // match but sin(x)^(n+1) does not, because that exponent is a brackets node.
        if (power.getType()!=NodeType.NUMBER && power.getType()!=NodeType.VARIABLE) {
            return false;
        }
        final String text = ((FunctionCall)base).getName();
        for (String name : names) {
            // Names are compared ignoring case, so SIN(x)^2 also matches.
            if (name.equalsIgnoreCase(text)) {
                return true;
            }
        }
        return false;
    }

    public Box layout(ExpressionNode node, Font baseFont, long pt, MathStyle rawStyle, NameResolver nameResolver, ObjectFormatter objectFormatter, Color color) {
        return FormulaTranslators.translateFunctionCall(true, node, baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
    }
}
