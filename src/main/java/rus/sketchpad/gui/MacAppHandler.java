/*
 * Dispatches reflective proxy calls by method name to the About, Quit and Preferences handlers on
 * Main. It then sets the event's "handled" bean property through PropertyUtils: true for About and
 * Preferences, false for Quit. Any other method name has no effect, and every call returns null.
 */
package rus.sketchpad.gui;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.beanutils.PropertyUtils;

class MacAppHandler implements InvocationHandler {
    MacAppHandler() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {}

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();

        // Every proxied method must take at least one argument; the first one is treated as the
        // event whose property gets set.
        Object event = args[0];

        if ("handleAbout".equals(methodName)) {
            Main.handleAbout();
            PropertyUtils.setProperty(event, "handled", true);
        } else if ("handleQuit".equals(methodName)) {
            Main.handleQuit();
            PropertyUtils.setProperty(event, "handled", false);
        } else if ("handlePreferences".equals(methodName)) {
            Main.handlePreferences();
            PropertyUtils.setProperty(event, "handled", true);
        }

        return null;
    }
}
