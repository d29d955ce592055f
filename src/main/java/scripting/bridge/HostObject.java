/*
 * Wraps an EventTargetSource for scripts. On top of NativeEventTarget it adds two
 * pseudo-properties, getListeners and clearListeners, plus a map for properties that scripts
 * assign but the Java object does not have. get, has and put resolve a name in the same order: the
 * two listener names first, then script-set properties, then the inherited Java members. Listener
 * functions are looked up by name on the object's EventTarget, which is wrapped as a
 * NativeJavaObject in the parent scope.
 */
package scripting.bridge;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;

import dom.events.EventTarget;
import dom.events.EventTargetSource;

/**
 * Wrapper for application objects, which have event target
 * (sheets, workbooks, canvas objects). Event listener methods
 * are taken from the event target of the object.
 */
public class HostObject 
 extends NativeEventTarget
{
    /**
     * Both fields hold the same source object passed to the constructor.
     */
    protected final Object wrapped;
    protected final Object wrappedObject;

    /**
     * Each function is created on first access and then reused, so a script always gets the same
     * function object.
     */
    private Function getListenersFunction = null;
    private Function clearListenersFunction = null;

    /** Свойства, заданные сценарием (например, var в сценарии кнопки), которых нет у объекта */
    private final Map scriptProperties = new HashMap();

    public HostObject(Scriptable scope, EventTargetSource source)
    {
        super(scope, source);
        this.wrapped = source;
        this.wrappedObject = source;
    }

    public Object get(String name, Scriptable start) 
    {
        if ("getListeners".equals(name)) 
        {
            // getTargetFunction may return null when the EventTarget has no such method; that
            // value is passed on unchanged.
            if (getListenersFunction == null)
                getListenersFunction = new GetListenersFunction(this, getTargetFunction(name));
            return getListenersFunction;
        }
        else
        if ("clearListeners".equals(name)) 
        {
            if (clearListenersFunction == null)
                clearListenersFunction = new ClearListenersFunction(this, getTargetFunction(name));
            return clearListenersFunction;
        }
        // Script-set properties are checked before the inherited Java members.
        if (scriptProperties.containsKey(name))
            return scriptProperties.get(name);
        return super.get(name, start);
    }

    public boolean has(String name, Scriptable start) 
    {
        if ("getListeners".equals(name) || "clearListeners".equals(name)) 
            return true;
        return scriptProperties.containsKey(name) || super.has(name, start);
    }

    public void put(String name, Scriptable start, Object value) 
    {
        // Assignments to getListeners or clearListeners are dropped. Other names go into the map
        // if they are already there or unknown to the Java object, for example a var from a button
        // script; names the Java object has are written through to it.
        if ("getListeners".equals(name) || "clearListeners".equals(name)) 
        {
            // NO-OP
        }
        else
        if (scriptProperties.containsKey(name) || !super.has(name, start))
            scriptProperties.put(name, value);
        else
            super.put(name, start, value);
    }

    protected EventTarget getEventTarget() 
    {
        // javaObject is the source given to the constructor, cast back to reach its event target.
        return ((EventTargetSource)javaObject).getEventTarget();
    }

    protected Function getAddListenerFunction() 
    {
        return getTargetFunction("addEventListener");
    }

    protected Function getRemoveListenerFunction() 
    {
        return getTargetFunction("removeEventListener");
    }

    /**
     * Method of the event target, wrapped as script function.
     */
    private Function getTargetFunction(String name)
    {
        Scriptable scope = getParentScope();
        // A new wrapper is built on every call, typed as EventTarget so that only its methods are
        // visible.
        NativeJavaObject target = new NativeJavaObject(scope, getEventTarget(), EventTarget.class);
        Object fn = target.get(name, target);
        // The result is null when the name is missing or is not a function.
        return (fn instanceof Function) ? (Function)fn : null;
    }
} // class HostObject
