/*
 * Script wrapper for a Java event target that replaces its addEventListener and
 * removeEventListener members with functions that convert script listeners before calling the
 * target. Each replacement is built on first lookup around the reflected method and then cached.
 * Both names always report as present, and assignments to them are ignored. Every other lookup and
 * assignment goes to the ordinary Java object wrapper.
 */
package scripting.bridge;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;

import dom.events.EventTarget;

public class NativeEventTarget 
 extends NativeJavaObject {

    private Function addListenerFunction = null;
    private Function removeListenerFunction = null;

    public NativeEventTarget(Scriptable scope, EventTarget target) {
        super(scope, target, null);
    }

    /**
     * Accepts any wrapped object for subclasses; the default getEventTarget casts it to
     * EventTarget.
     */
    protected NativeEventTarget(Scriptable scope, Object target) {
        super(scope, target, null);
    }

    public Object get(String name, Scriptable start) {
        if(name.equals("addEventListener")) 
        {
            if (addListenerFunction == null) {
                Function getFn = getAddListenerFunction();
                // Throws when the wrapped Java object has no reflected method with this name.
                if(getFn == null) 
                    throw new IllegalStateException("'addEventListener' method not exists in " + javaObject);
                addListenerFunction = new AddListenerFunction(this, getFn);
            }
            return addListenerFunction;
        }
        else
        if (name.equals("removeEventListener")) {
            if (removeListenerFunction == null) {
                Function removeFn = getRemoveListenerFunction();
                if(removeFn == null)
                    throw new IllegalStateException("'removeEventListener' method not exists in " + javaObject);
                removeListenerFunction = new RemoveListenerFunction(this, removeFn);
            }
            return removeListenerFunction;
        }
        return super.get(name, start);
    }

    public boolean has(String name, Scriptable start) {
        if("addEventListener".equals(name) || "removeEventListener".equals(name)) 
             return true;
        else return super.has(name, start);
    }

    public void put(String name, Scriptable start, Object obj) {
        if("addEventListener".equals(name) || "removeEventListener".equals(name)) 
        {
            // NO-OP
        } 
        else 
            super.put(name, start, obj);
    }

    protected EventTarget getEventTarget() {
        return (EventTarget)javaObject;
    }

    protected Function getAddListenerFunction() {
        // Asks the base wrapper for the reflected member, which skips the overridden get that
        // would return the replacement.
        return (Function) super.get("addEventListener", null);
    }

    protected Function getRemoveListenerFunction() {
        return (Function) super.get("removeEventListener", null);
    }

    public String toString() {
        return "[object Wrapper(" + getEventTarget() + ")]";
    }
}
