/*
 * Rhino wrap factory that gives each application object one cached script wrapper and picks a
 * wrapper by type. The application becomes a global scope, workbooks and sheets become host
 * scopes, and supported canvas objects are wrapped by their own factory. Event sources and targets
 * get wrappers that handle listeners, and lists get a list wrapper. wrap and wrapAsJavaObject both
 * check the cache first, so a Java object keeps one script identity across calls. Cache entries
 * can be evicted one object at a time or cleared all at once.
 */
package scripting.bridge;

import org.apache.commons.collections.map.ReferenceIdentityMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;

import dom.events.EventTarget;
import dom.events.EventTargetSource;
import dom.events.ShadowEventTarget;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;

/**
 * Wrapper factory for objects of application core.
 * Contains a cache of wrappers.
 */
public class ScriptWrapFactory 
 extends WrapFactory
{
    /**
     * Keyed by identity, not equals. Keys are weak, so the entry for an unreachable object can go;
     * values are soft, so a wrapper can be reclaimed under memory pressure and then rebuilt on the
     * next miss.
     */
    private final Map wrapperCache;

    public ScriptWrapFactory()
    {
        wrapperCache = Collections.synchronizedMap(new ReferenceIdentityMap(ReferenceIdentityMap.WEAK, ReferenceIdentityMap.SOFT, 25, .75f));
        // Java strings, numbers and booleans returned to scripts become script primitives rather
        // than wrapped Java objects.
        setJavaPrimitiveWrap(false);
    }

    public Scriptable wrapNewObject(Context cx, Scriptable scope, Object obj)
    {        
        return super.wrapNewObject(cx, scope, obj);
    }

    public Object wrap(Context cx, Scriptable scope, Object obj, Class staticType)
    {
        // return cached wrapper if present, otherwise wrap object
        Scriptable wrapPair = (Scriptable)wrapperCache.get(obj);
        if(wrapPair != null)
            return wrapPair;
        return super.wrap(cx, scope, obj, staticType);
    }

    public Scriptable wrapAsJavaObject(Context cx, Scriptable scope,
                                       Object javaObject, Class staticType)
    {
        // first, check cache for object wrapper
        Scriptable wrapper = (Scriptable)wrapperCache.get(javaObject);
        if(wrapper == null) 
        {
            wrapper = createWrapper(cx, scope, javaObject, staticType);
            // cache created wrapper
            if(wrapper != null) 
                wrapperCache.put(javaObject, wrapper);
        }
        return wrapper;
    }

    private Scriptable createWrapper(Context cx, Scriptable scope,
                                           Object javaObject, Class staticType)
    {
        // application global object
        if(javaObject instanceof IApplicationGlobal) 
        {
            return new ApplicationScope(cx, (IApplicationGlobal)javaObject);
        }
        // workbook
        else 
        if (javaObject instanceof IWorkbook) 
        {
            IWorkbook workbook = (IWorkbook)javaObject;
            return new WorkbookScope(scope, workbook);
        }
        // sheet
        else 
        if (javaObject instanceof ISheet) 
        {
            ISheet sheet = (ISheet)javaObject;
            return new SheetScope(scope, sheet);
        }
        // canvas object
        else 
        if(javaObject instanceof ICanvasObject) 
        {
            ICanvasObject canvasObject = (ICanvasObject)javaObject;
            ICanvasObjectFactory factory = canvasObject.getFactory();
            if(factory.isSupported(canvasObject)) 
            {
                return factory.toScriptable(canvasObject, scope);
            }
        }
        // event target wrapper
        if(javaObject instanceof ShadowEventTarget) 
        {
            ShadowEventTarget shadow = (ShadowEventTarget)javaObject;
            return wrapAsJavaObject(cx, scope, shadow.getRealTarget(), staticType);
        } 
        else 
        if(javaObject instanceof EventTargetSource) 
        {
            return new HostObject(scope, (EventTargetSource)javaObject);
        }
        else 
        if(javaObject instanceof EventTarget) 
        {
            return new NativeEventTarget(scope, (EventTarget)javaObject);
        }
        else 
        if(javaObject instanceof List) 
        {
            return new ListWrapper(scope, javaObject);
        }
        return super.wrapAsJavaObject(cx, scope,
                                     javaObject, staticType);
    }

    public void evictWrapper(Object obj) 
    {
        Object wrapper = wrapperCache.get(obj);
        if(wrapper != null) 
        {
            wrapperCache.remove(obj);
            // Scans the remaining entries for the same wrapper, such as a shadow's entry, because
            // one wrapper can sit under several keys.
            for(Iterator i = wrapperCache.entrySet().iterator(); i.hasNext(); ) 
            {
                Map.Entry e = (Map.Entry)i.next();
                if(e.getValue() == wrapper) 
                    i.remove();
            }
        }    
    }

    public void clearCache()
    {
        wrapperCache.clear();
    }
}
