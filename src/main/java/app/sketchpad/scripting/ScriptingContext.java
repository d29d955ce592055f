/*
 * Contract for a scripting scope. Contexts form a tree with a parent, a root and children created
 * over name bindings. Each holds a script source, a scope object and variables, and evaluates its
 * own source or a given one. It also reports detected dependencies, converts results to numbers or
 * Java types and notifies change listeners.
 */
package app.sketchpad.scripting;

import java.util.Map;

import javax.swing.event.ChangeListener;

public interface ScriptingContext {

    ScriptingContext getParent();

    void setScriptSource (ScriptSource scriptSource);

    ScriptSource getScriptSource ();

    String getName ();

    void setName (String name);

    void setScopeObject (Object scopeObject);

    Object getScopeObject();

    ScriptingContext getRootContext();

    ScriptingContext createChild (ScriptBindings nameContext);

    void setVariable (String name, Object value);

    Object getVariableValue (String name);

    Map getVariables ();

    Object evaluate () throws ScriptingException;

    Object evaluateSource (ScriptSource source, Object scopeObject) throws ScriptingException;

    Map getDetectedDependencies();

    double toNumber(Object o);

    Object toType(Object jsResult, Class aClass);

    ScriptBindings getNameContext();

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);

    void refresh ();

    void detach();

    void invalidate2();
}
