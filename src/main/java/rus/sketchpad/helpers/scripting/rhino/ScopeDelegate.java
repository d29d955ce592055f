/*
 * Wraps a Rhino scope so the owner's named variables shadow it; ensureCompiled uses it as the
 * scope for compiled scripts. Every call is forwarded to the wrapped scope with that scope as its
 * own start.
 */
package rus.sketchpad.helpers.scripting.rhino;

/**
 * Delegates to the wrapped scope; the owner's named variables take precedence
 * over the wrapped scope's properties and cannot be overwritten or deleted.
 */
class ScopeDelegate implements org.mozilla.javascript.Scriptable
{
  private final org.mozilla.javascript.Scriptable scope;
  final AbstractScript owner;

  public ScopeDelegate(AbstractScript owner, org.mozilla.javascript.Scriptable scope)
  {
    this.owner = owner;
    this.scope = scope;
  }

  public String getClassName()
  {
    return scope.getClassName();
  }

  public Object get(String name, org.mozilla.javascript.Scriptable start)
  {
    // owner.variables is read on each call, so setVariable changes are seen without recompiling,
    // and getVariableValue removes the entry.
    if(owner.variables != null && owner.variables.containsKey(name))
    {
      return owner.variables.get(name);
    }
    // The start argument is ignored; lookups always begin at the wrapped scope.
    return scope.get(name, scope);
  }

  /**
   * Indexed access has no variable overlay.
   */
  public Object get(int index, org.mozilla.javascript.Scriptable start)
  {
    return scope.get(index, scope);
  }

  public boolean has(String name, org.mozilla.javascript.Scriptable start)
  {
    if(owner.variables != null && owner.variables.containsKey(name))
    {
      return true;
    }
    return scope.has(name, scope);
  }

  public boolean has(int index, org.mozilla.javascript.Scriptable start)
  {
    return scope.has(index, scope);
  }

  /**
   * Writes to a named variable are silently dropped; with variables {x: 5}, a script that sets x =
   * 1 still reads x as 5.
   */
  public void put(String name, org.mozilla.javascript.Scriptable start, Object value)
  {
    if(owner.variables != null && owner.variables.containsKey(name))
    {
      return;
    }
    scope.put(name, scope, value);
  }

  public void put(int index, org.mozilla.javascript.Scriptable start, Object value)
  {
    scope.put(index, scope, value);
  }

  /**
   * Deleting a named variable is silently ignored.
   */
  public void delete(String name)
  {
    if(owner.variables != null && owner.variables.containsKey(name))
    {
      return;
    }
    scope.delete(name);
  }

  public void delete(int index)
  {
    scope.delete(index);
  }

  public org.mozilla.javascript.Scriptable getPrototype()
  {
    return scope.getPrototype();
  }

  public void setPrototype(org.mozilla.javascript.Scriptable prototype)
  {
    scope.setPrototype(prototype);
  }

  /**
   * Returns the wrapped scope itself, not that scope's parent, so resolution moving up the parent
   * chain from here reaches the wrapped scope.
   */
  public org.mozilla.javascript.Scriptable getParentScope()
  {
    return scope;
  }

  public void setParentScope(org.mozilla.javascript.Scriptable parent)
  {
    scope.setParentScope(parent);
  }

  /**
   * Lists only the wrapped scope's ids; owner variables are not included.
   */
  public Object[] getIds()
  {
    return scope.getIds();
  }

  public Object getDefaultValue(Class hint)
  {
    return scope.getDefaultValue(hint);
  }

  public boolean hasInstance(org.mozilla.javascript.Scriptable instance)
  {
    return scope.hasInstance(instance);
  }
}
