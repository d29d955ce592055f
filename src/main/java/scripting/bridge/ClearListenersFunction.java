/*
 * Script-callable function that clears the host object's event-target listeners for one event
 * type. An optional second argument picks the capture phase and defaults to false. It calls the
 * target directly, while every other member goes to the delegate.
 */
package scripting.bridge;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

import dom.events.EventTarget;

final class ClearListenersFunction extends DelegatingFunction 
{
    final HostObject scope;

    public ClearListenersFunction(HostObject scope, Function delegate)
    {
        super(delegate);
        this.scope = scope;
    }

    public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) 
    throws JavaScriptException {

        EventTarget target = this.scope.getEventTarget();
        String type = (String)Context.jsToJava(args[0], String.class);
        boolean capture = (args.length >=2) ? (Boolean)Context.jsToJava(args[1], Boolean.class) : false;
        target.clearListeners(type, capture);
        return Undefined.instance;
    }

}
