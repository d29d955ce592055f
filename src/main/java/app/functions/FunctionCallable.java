/*
 * Exposes a FunctionObject to Rhino scripts as a callable. A script call such as f(2) reaches
 * call, which converts the first argument to a number and returns FunctionObject.eval of it as a
 * Double.
 */
package app.functions;

import scripting.bridge.HostObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

class FunctionCallable extends HostObject implements Function {

    private final FunctionObject functionObject;

    public FunctionCallable(final Scriptable scope, final FunctionObject functionObject) {
        super(scope, functionObject);
        this.functionObject = functionObject;
    }

    public Object call(final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args) {
        // Needs at least one argument; any extra arguments are ignored.
        double arg = Context.toNumber(args[0]);
        double result = functionObject.eval(arg);
        return new Double(result);
    }

    public Scriptable construct(final Context cx, final Scriptable scope, final Object[] args) {
        return null;
    }
}
