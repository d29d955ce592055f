/*
 * Script-callable function that returns the listeners registered on the host object's event target
 * for one event type and phase. Capture defaults to false when there is no second argument.
 */
package scripting.bridge;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;

import dom.events.EventListener2;
import dom.events.EventTarget;
import rus.sketchpad.helpers.scripting.rhino.RhinoConversions;

final class GetListenersFunction extends DelegatingFunction 
{
    final HostObject scope;

    public GetListenersFunction(HostObject scope, Function delegate)
    {
        super(delegate);
        this.scope = scope;
    }

    public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) 
    throws JavaScriptException {

        EventTarget target = this.scope.getEventTarget();
        String type = (String)Context.jsToJava(args[0], String.class);
        boolean capture = (args.length >=2) ? (Boolean)Context.jsToJava(args[1], Boolean.class) : false;
        EventListener2[] listeners = target.getListeners(type, capture);
        // Here scope is the call's own scope argument, which shadows the field. Each Java listener
        // is converted to a script object in that scope and returned in a Java array of the same
        // length.
        Scriptable[] jsListeners = new Scriptable[listeners.length];
        for(int i = 0; i < listeners.length; i++)
            jsListeners[i] = RhinoConversions.toScriptable(listeners[i], scope);

        return jsListeners;
    }

}
