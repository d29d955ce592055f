package scripting.bridge;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;

/**
 * Base class for delegating function implementations
 */
public abstract class DelegatingFunction 
 implements Function
{
    /**
     * Every Scriptable call is forwarded to this function. Subclasses supply only call, so
     * properties, prototype and parent scope all come from the delegate.
     */
    protected Function delegate;

    public DelegatingFunction(Function delegate)
    {
        this.delegate = delegate;
    }    

    /**
     * Implements the -new- operator. Called when an object is used in
     * a -new- expression, i.e. <code>new obj()</code>.
     *
     * @param cx the current Context for this thread
     * @param scope the scope to execute the script against
     * @param args the arguments to the constructor
     * @return the allocated object
     * @exception JavaScriptException if a JavaScript error occurs
     */
    public Scriptable construct(Context cx, Scriptable scope, Object[] args) 
    throws JavaScriptException {
        // new on a subclass runs the delegate's constructor, never the subclass's call.
        return delegate.construct(cx, scope, args);
    }

    /**
     * Returns the name of the class.
     * Typically this is the constructor name.
     */
    public String getClassName() { 
        return delegate.getClassName();
    }

    /**
     * Get a named property from the object.
     *
     * @param name the name of the property
     * @param start the object in the prototype chain where the search for
     *              the named property began.
     * @return the value of the property (may be null), or NOT_FOUND
     */
    public Object get(String name, Scriptable start) {
        return delegate.get(name, start);
    }

    /**
     * Get an indexed property from the object.
     *
     * @param index the numeric index for the property
     * @param start the object in the prototype chain where the search for
     *              the named property began.
     * @return the value of the property (may be null), or NOT_FOUND
     */
    public Object get(int index, Scriptable start) {
        return delegate.get(index, start);
    }

    /**
     * Returns true if the named property is defined.
     *
     * @param name the name of the property
     * @param start the object where the lookup began
     * @return true if and only if the property was found in the object
     */
    public boolean has(String name, Scriptable start) {
        return delegate.has(name, start);
    }

    /**
     * Returns true if the indexed property is defined.
     *
     * @param index the index of the property
     * @param start the object where the lookup began
     * @return true if and only if the property was found in the object
     */
    public boolean has(int index, Scriptable start) {
        return delegate.has(index, start);
    }

    /**
     * Sets a named property in the object.
     *
     * @param name the name of the property
     * @param start the object whose property is being set
     * @param value value to set the property to
     */
    public void put(String name, Scriptable start, Object value) {
        delegate.put(name, start, value);
    }

    /**
     * Sets an indexed property in the object.
     *
     * @param index the numeric index for the property
     * @param start the object whose property is being set
     * @param value value to set the property to
     */
    public void put(int index, Scriptable start, Object value) {
        delegate.put(index, start, value);
    }

    /**
     * Removes a named property from the object.
     * <p>
     * If the property is not found, or it has the PERMANENT attribute,
     * no action is taken.
     *
     * @param name the name of the property
     */
    public void delete(String name) {
        delegate.delete(name);
    }

    /**
     * Removes an indexed property from the object.
     *
     * If the property is not found, or it has the PERMANENT attribute,
     * no action is taken.
     *
     * @param index the numeric index of the property
     */
    public void delete(int index) {
        delegate.delete(index);
    }

    /**
     * Get the prototype of the object.
     *
     * @return the prototype
     */
    public Scriptable getPrototype() {
        return delegate.getPrototype();
    }

    /**
     * Set the prototype of the object.
     *
     * @param prototype the prototype to set
     */
    public void setPrototype(Scriptable prototype) {
        // Changes the delegate's prototype, which this wrapper then reports as well.
        delegate.setPrototype(prototype);
    }

    /**
     * Get the parent (enclosing) scope of the object.
     *
     * @return the parent
     */
    public Scriptable getParentScope() {
        return delegate.getParentScope();
    }

    /**
     * Set the parent (enclosing) scope of the object.
     *
     * @param parent the parent of the object
     */
    public void setParentScope(Scriptable parent) {
        // Changes the delegate's parent scope, so the wrapper and the delegate never diverge.
        delegate.setParentScope(parent);
    }

    /**
     * Get an array of property ids.
     *
     * @return an array of Objects. Each entry in the array is either
     *         a java.lang.String or a java.lang.Number
     */
    public Object[] getIds() {
        return delegate.getIds();
    }

    /**
     * Get the default value of the object with a given hint.
     * The hints are String.class for type String, Number.class for
     * type Number, Scriptable.class for type Object, and
     * Boolean.class for type Boolean.
     * <p>
     * A <code>hint</code> of null means "no hint".
     *
     * @param hint the type hint
     * @return the default value
     */
    public Object getDefaultValue(Class hint) {
        return delegate.getDefaultValue(hint);
    }

    /**
     * Implements the instanceof operator.
     *
     * @param instance The value that appeared on the LHS of the instanceof
     *              operator
     * @return an Object representing the return value of the operator
     * @exception JavaScriptException if a JavaScript error occurs
     *
     */
    public boolean hasInstance(Scriptable instance) {
        // instanceof checks use the delegate, so a wrapper behaves like the original function in
        // scripts.
        return delegate.hasInstance(instance);
    }
}
