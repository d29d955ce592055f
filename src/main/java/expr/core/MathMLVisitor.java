/*
 * Renders a parsed expression tree as MathML by appending to a StringBuilder that is passed as the
 * visitor argument. Each visit appends its node's markup, recurses into the children, and returns
 * the same builder. The root ParseResult wraps the whole output in a math element. Functions,
 * brackets, numbers, unary operators and binary operators each map to a MathML construct. sqrt,
 * area, dist, power, division and modulo are handled as special cases.
 */
package expr.core;

import java.util.Iterator;

import ast.ArgumentList;
import ast.BinaryNode;
import ast.BracketsNode;
import ast.EmptyExpression;
import ast.FunctionCall;
import ast.Node;
import ast.NumberNode;
import ast.ParseResult;
import ast.UnaryNode;
import ast.VariableNode;

public class MathMLVisitor implements Visitor {
    private static final MathMLVisitor INSTANCE = new MathMLVisitor();

    public Object visit(FunctionCall node, Object arg) {
        // The argument must be a StringBuilder; any other type throws ClassCastException here.
        final StringBuilder b = (StringBuilder) arg;
        final String fn = node.getName();

        // sqrt(x) becomes msqrt around its arguments, area(...) becomes S with the arguments as a
        // subscript, and dist(...) is enclosed in vertical bars. Any other name, for example
        // f(a,b), becomes an mi holding f followed by mfenced arguments.
        if ("sqrt".equals(fn)) {
            b.append("<msqrt>");
            node.getArguments().accept(this, b);
            b.append("</msqrt>");
        } else if ("area".equals(fn)) {
            b.append("<msub><mi>S</mi><mrow>");
            node.getArguments().accept(this, b);
            b.append("</mrow></msub>");
        } else if ("dist".equals(fn)) {
            b.append("<mo>|</mo>");
            node.getArguments().accept(this, b);
            b.append("<mo>|</mo>");
        } else {
            b.append("<mi>");
            b.append(fn);
            b.append("</mi><mfenced>");
            node.getArguments().accept(this, b);
            b.append("</mfenced>");
        }

        return b;
    }

    public Object visit(ArgumentList node, Object arg) {
        final StringBuilder b = (StringBuilder) arg;

        // Commas go only between items. For items a, b, c the output is a, comma, b, comma, c,
        // with no trailing comma. An empty list appends nothing.
        for (final Iterator iter = node.getItems().iterator(); iter.hasNext();) {
            ((Node) iter.next()).accept(this, b);
            if (iter.hasNext()) {
                b.append("<mo>,</mo>");
            }
        }

        return b;
    }

    public Object visit(VariableNode node, Object arg) {
        final StringBuilder b = (StringBuilder) arg;
        b.append("<mi><object-ref ref-id=\"").append(node.getName()).append("\" ></mi>");
        return b;
    }

    public Object visit(BracketsNode node, Object arg) {
        final StringBuilder b = (StringBuilder) arg;
        b.append("<mfenced>");
        node.getChild(0).accept(this, b);
        b.append("</mfenced>");
        return b;
    }

    public Object visit(NumberNode node, Object arg) {
        final StringBuilder b = (StringBuilder) arg;

        // NUMBER nodes print their value as it is. Any other type is treated as a string literal:
        // it is wrapped in double quotes and inner quotes are backslash-escaped, so the value a"b
        // prints as "a\"b".
        if (node.getType() == NodeType.NUMBER) {
            b.append("<mn>");
            b.append(node.getValue());
            b.append("</mn>");
        } else { // string
            b.append("<mn>\"");
            b.append(String.valueOf(node.getValue()).replace("\"", "\\\""));
            b.append("\"</mn>");
        }

        return b;
    }

    public Object visit(UnaryNode node, Object arg) {
        final StringBuilder b = (StringBuilder) arg;

        // Unary plus emits only its operand. Negation wraps the operand in an mrow after a leading
        // minus operator.
        if (node.isNegative()) {
            b.append("<mrow><mo>-</mo><mrow>");
            node.getChild(0).accept(this, b);
            b.append("</mrow></mrow>");
        } else { // plus
            node.getChild(0).accept(this, b);
        }

        return b;
    }

    public Object visit(BinaryNode node, Object arg) {
        final StringBuilder b = (StringBuilder) arg;
        final BinaryOperator op = node.getOperator();

        // For power and division, the left operand becomes the base or numerator and the right
        // becomes the exponent or denominator, so a / b turns into mfrac holding mrow a and mrow
        // b. Modulo and all other operators use infix form, and the other operators take their
        // symbol from getMathML.
        if (op == BinaryOperator.POW) {
            b.append("<msup><mrow>");
            node.getChild(0).accept(this, b);
            b.append("</mrow><mrow>");
            node.getChild(1).accept(this, b);
            b.append("</mrow></msup>");
        } else if (op == BinaryOperator.DIV) {
            b.append("<mfrac><mrow>");
            node.getChild(0).accept(this, b);
            b.append("</mrow><mrow>");
            node.getChild(1).accept(this, b);
            b.append("</mrow></mfrac>");
        } else if (op == BinaryOperator.MOD) {
            b.append("<mrow><mrow>");
            node.getChild(0).accept(this, b);
            b.append("</mrow><mo>mod</mo><mrow>");
            node.getChild(1).accept(this, b);
            b.append("</mrow></mrow>");
        } else {
            b.append("<mrow><mrow>");
            node.getChild(0).accept(this, b);
            b.append("</mrow><mo>").append(op.getMathML()).append("</mo><mrow>");
            node.getChild(1).accept(this, b);
            b.append("</mrow></mrow>");
        }

        return b;
    }


    public Object visit(ParseResult node, Object arg) {
        final StringBuilder b = (StringBuilder) arg;
        b.append("<math>");
        node.getChild(0).accept(this, b);
        b.append("</math>");
        return b;
    }

    /**
     * Empty expressions add no markup and leave the builder unchanged.
     */
    public Object visit(EmptyExpression node, Object arg) {
        return arg;
    }

}
