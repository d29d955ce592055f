/*
 * Backs a proxy that stands for several canvas objects at once. The proxied-objects accessor
 * returns the wrapped list. Any other call is repeated by reflection on each object, with the
 * method looked up by name and parameter types on that object's own runtime class. The single
 * shared result is returned only when all objects return equal values.
 */
package rus.sketchpad.control.impl.fsm;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.ICanvasObject;

class ObjectsProxyHandler implements InvocationHandler { 
    private final List objectList;
    final ICanvasObject[] objects;
        
    ObjectsProxyHandler(ICanvasObject[] objects) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        this.objects = objects;
        // The list is a fixed-size view backed by the array, so whoever calls the accessor sees
        // the same objects, in the same order.
        objectList = Arrays.asList(this.objects);
    }
    
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.equals(CanvasObjectProxies.getProxiedObjectsMethod)) {
            return objectList;
        } else {
            // Calls the method on every proxied object; all results must agree
            String name = method.getName();
            Class[] params = method.getParameterTypes();            
            Object[] results = new Object[objects.length];
            for (int i = 0; i < objects.length; i++) {
                // An exception thrown by a target's method arrives here wrapped in
                // InvocationTargetException and stops the loop before the remaining objects are
                // called.
                results[i] = objects[i].getClass().getMethod(name, params).invoke(
                        objects[i],
                        args
                    );
            }
            
            // For example, if two points both return 3.0 for a getter, 3.0 is returned; if they
            // return 3.0 and 4.0, the call fails. Void methods all yield null, so they always
            // agree.
            Object first = results[0]; 
            for (Object next : results) {
                if (!Utils.nullSafeEquals(next, first)) {
                    throw new UnsupportedOperationException(
                        "Proxied instances have different semantics of " + name
                    );
                }                
            }
            return first;
        }
    }
}
