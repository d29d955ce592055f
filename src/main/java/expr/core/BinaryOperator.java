/*
 * Each operator keeps the text matched in input, its JavaScript form and its MathML form. fromOp
 * finds an operator by its input text with a linear search and throws IllegalArgumentException for
 * unknown text. apply turns both operands into doubles and returns a Double for arithmetic and a
 * Boolean for comparisons.
 */
package expr.core;

/**
 * Binary operators of the expression language: the text the tokenizer reads,
 * the JavaScript and MathML forms and the calculation itself.
 */
public enum BinaryOperator {
    PLUS("+", "+", "+"),
    MINUS("-", "-", "-"),
    MUL("*", "*", "\u22c5"),
    DIV("/", "/", "/"),
    MOD("%", "%", "mod"),
    POW("^", "^", "^"),
    /**
     * EQUALS is read as "=" but written as "==" in JavaScript, and the MathML forms of LESS and
     * GREATER are escaped for XML.
     */
    EQUALS("=", "==", "="),
    NOT_EQUALS("!=", "!=", "\u2260"),
    LESS("<", "<", "&lt;"),
    GREATER(">", ">", "&gt;"),
    LESS_OR_EQUALS("<=", "<=", "\u2264"),
    GREATER_OR_EQUALS(">=", ">=", "\u2265");

    private final String op;
    private final String javaScript;
    private final String mathML;

    BinaryOperator(String op, String javaScript, String mathML) {
        this.op = op;
        this.javaScript = javaScript;
        this.mathML = mathML;
    }

    public String getOp() {
        return op;
    }

    public String getJavaScript() {
        return javaScript;
    }

    public String getMathML() {
        return mathML;
    }

    public static BinaryOperator fromOp(String op) {
        for (BinaryOperator o : values()) {
            if (o.op.equals(op)) {
                return o;
            }
        }
        throw new IllegalArgumentException("Unknown operator: " + op);
    }

    /**
     * Calculates the operation on two numeric (or boolean) operands: a Double for
     * arithmetic, a Boolean for comparisons.
     */
    public Object apply(Object left, Object right) {
        // Both operands are converted before the switch. Null becomes NaN, so every comparison
        // with it is false except NOT_EQUALS, and true counts as 1, so PLUS(true, 2) gives 3.0.
        // DIV by zero gives an infinity or NaN rather than an exception.
        final double a = toDouble(left);
        final double b = toDouble(right);
        switch (this) {
            case PLUS: return a + b;
            case MINUS: return a - b;
            case MUL: return a * b;
            case DIV: return a / b;
            case MOD: return a % b;
            case POW: return Math.pow(a, b);
            case EQUALS: return a == b;
            case NOT_EQUALS: return a != b;
            case LESS: return a < b;
            case GREATER: return a > b;
            case LESS_OR_EQUALS: return a <= b;
            case GREATER_OR_EQUALS: return a >= b;
            default: throw new AssertionError(this);
        }
    }

    private static double toDouble(Object value) {
        if (value == null) {
            return Double.NaN;
        }
        if (value instanceof Boolean) {
            return Boolean.TRUE.equals(value) ? 1 : 0;
        }
        return ((Number) value).doubleValue();
    }
}
