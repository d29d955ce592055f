/*
 * Parses and evaluates expressions with a fresh function table and a resolver that knows only a =
 * 4, and checks operator rules, functions, the decimal comma, error reporting, and that JavaScript
 * printed from an expression gives the same number in the JavaScript engine.
 */
package expr.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptSourceType;
import app.syntax.ExpressionParser;
import app.syntax.ParseFailure;

/** The rules of the expression language: parsing, evaluation and printing as JavaScript. */
public class ExpressionLanguageTest {

    private static double eval(String expression) throws Exception {
        FunctionTable functions = new FunctionTable();
        FunctionTable.registerAll(functions);
        ExpressionEvaluator evaluator = new ExpressionEvaluator(functions, new VariableResolver() {
            public Object get(String name) {
                // Any other name resolves to null.
                return "a".equals(name) ? 4.0 : null;
            }
        });
        return evaluator.evaluate(new ExpressionParser().parseCached(expression));
    }

    @Test
    public void precedenceAndAssociativity() throws Exception {
        assertEquals(7, eval("1+2*3"), 0);
        assertEquals(9, eval("(1+2)*3"), 0);
        // Minus is left-associative, (8-4)-3 = 1, while power is right-associative, 2^(3^2) = 512;
        // % binds tighter than +, and a true comparison counts as 1.
        assertEquals(1, eval("8-4-3"), 0);
        assertEquals(512, eval("2^3^2"), 0);
        assertEquals(2, eval("1 + 10 % 3"), 0);
        assertEquals(1, eval("1+1 > 1"), 0);
    }

    @Test
    public void unaryMinusBindsTighterThanPower() throws Exception {
        assertEquals(2, eval("-3+5"), 0);
        assertEquals(-6, eval("2*-3"), 0);
        // The sign goes with the number before the power applies: (-2)^2 = 4, and 2^(-2) = 0.25.
        assertEquals(4, eval("-2^2"), 0);
        assertEquals(0.25, eval("2^-2"), 0);
    }

    @Test
    public void functionsVariablesAndDecimalComma() throws Exception {
        assertEquals(5, eval("sqrt(16) + sin(0) + cos(0)"), 1e-12);
        assertEquals(2, eval("max(1; 2)"), 0);
        // A comma is the decimal separator, so 2,5 is two and a half and arguments are separated
        // by semicolons.
        assertEquals(5, eval("2,5*2"), 0);
        assertEquals(2, eval("sqrt(a)"), 0);
    }

    @Test
    public void badInputIsRejected() throws Exception {
        // A missing operand, an unclosed bracket, two numbers without an operator, comma-separated
        // arguments and an unknown operator must each fail to parse.
        for (String bad : new String[]{"1+", "(1+2", "2 3", "max(1, 2)", "1 # 2"}) {
            try {
                eval(bad);
                fail("accepted: " + bad);
            } catch (ParseFailure expected) {
            }
        }
        try {
            // An unknown function is reported by its own exception rather than as a parse failure.
            eval("foo(1)");
            fail("unknown function accepted");
        } catch (UnknownFunctionException expected) {
        }
    }

    @Test
    public void printedJavaScriptComputesTheSameValue() throws Exception {
        // With a = 4: (-4)^2 = 16, plus 2 * 3 / 4 = 1.5, minus 7 % 3 = 1, gives 16.5.
        String expression = "-a^2 + sqrt(a)*3/4 - 7 % 3";
        String js = ScriptSource.parse(expression).getSourceAs(ScriptSourceType.JAVA_SCRIPT);
        // Each Context.enter on a thread needs a matching Context.exit, hence the finally.
        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            // The printed script reads a as a global, so it is put into the scope first.
            ScriptableObject.putProperty(scope, "a", 4.0);
            Object result = cx.evaluateString(scope, js, "test", 1, null);
            assertEquals(eval(expression), Context.toNumber(result), 1e-12);
        } finally {
            Context.exit();
        }
    }
}
