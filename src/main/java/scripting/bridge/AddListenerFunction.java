package scripting.bridge;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

import dom.events.EventListener2;
import dom.events.EventTarget;
import rus.sketchpad.helpers.scripting.rhino.RhinoConversions;

final class AddListenerFunction extends DelegatingFunction 
{
    /**
     * Wrapper whose Java event target receives the listener.
     */
    final NativeEventTarget target;

    public AddListenerFunction(NativeEventTarget target, Function delegate)
    {
        super(delegate);
        this.target = target;
    }

    /**
     * Script form is addEventListener(type, listener, capture). capture defaults to false when
     * absent. The listener is converted to EventListener2 before registration. Fewer than two
     * arguments throw ArrayIndexOutOfBoundsException.
     */
    public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) 
    throws JavaScriptException {

        EventTarget eventTarget = target.getEventTarget();
        String type = (String)Context.jsToJava(args[0], String.class);
        boolean capture = (args.length >=3) ? 
                        (Boolean)Context.jsToJava(args[2], Boolean.class) : false;
        Object listener = args[1]; // convert to target type
        Object jlistener = RhinoConversions.toType(listener, EventListener2.class);
        eventTarget.addEventListener(type, (EventListener2)jlistener, capture);
        return Undefined.instance;
    }
}
