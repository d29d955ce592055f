/*
 * Declares a per-object collection of property expressions: attach binds it to an owning canvas
 * object and detach releases it. Expressions can be added, removed, read or replaced by property
 * name, and cleared one at a time or all at once.
 */
package rus.sketchpad.model;

import java.util.List;

import app.sketchpad.scripting.ScriptSource;

/**
 * Interface for list of IPropertyExpression's owned by object.
 */
public interface IExpressions {
    public void attach(ICanvasObject parent);

    public void detach();

    public int size();

    public void add(IPropertyExpression expression);

    public void remove(IPropertyExpression expression);

    public List getExpressions();

    public ScriptSource getExpression(String property);

    public ScriptSource getExpression(String property, boolean substituteNulls);

    public void setExpression(String property, ScriptSource expression);

    public void setExpression(String property, String expression);

    public void clear(String property);

    public void clear();
}
