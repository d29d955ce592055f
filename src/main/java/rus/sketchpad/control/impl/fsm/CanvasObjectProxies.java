/*
 * Builds dynamic proxies that present several canvas objects as one ICanvasObject, and recovers
 * the objects behind such a proxy. createProxy creates a JDK proxy implementing both ICanvasObject
 * and CanvasObjectProxy, with an ObjectsProxyHandler over the given objects. unwrapObjects
 * reverses this through the getProxiedObjects method looked up once at class load.
 */
package rus.sketchpad.control.impl.fsm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;

public final class CanvasObjectProxies {
    private CanvasObjectProxies() {
    }

    static final Method getProxiedObjectsMethod;

    static {
        // A failed lookup throws from the static initializer, so the class can never be used.
        try {
            getProxiedObjectsMethod =
                    CanvasObjectMulticastProxy.CanvasObjectProxy.class.getMethod(
                            "getProxiedObjects");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static ICanvasObject createProxy(ICanvasObject... objects)
                                                     throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return (ICanvasObject) Proxy.newProxyInstance(CanvasObjectProxies.class.getClassLoader(),
                                                      new Class[]{ICanvasObject.class,
                                                                  CanvasObjectMulticastProxy.CanvasObjectProxy.class},
                                                      new ObjectsProxyHandler(objects));
    }

    /**
     * Anything that is not such a proxy, null included, comes back as a one-element list. A
     * failing reflective call gives an empty list.
     */
    public static List unwrapObjects(ICanvasObject ico) {
        if (!(ico instanceof CanvasObjectMulticastProxy.CanvasObjectProxy)) {
            return Collections.singletonList(ico);
        }
        try {
            return (List) getProxiedObjectsMethod.invoke(ico);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }


}
