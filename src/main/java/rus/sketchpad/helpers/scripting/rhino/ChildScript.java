package rus.sketchpad.helpers.scripting.rhino;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import app.sketchpad.scripting.ScriptBindings;
import app.sketchpad.scripting.ScriptingContext;

/**
 * Script implementation which listens for changes in its parent script and
 * invalidates itself when the parent changes. Also fires its own change event
 * on refresh, so that its children can handle changes.
 */
public final class ChildScript extends AbstractScript implements ChangeListener
{
  /**
   * Parent that directs the scope creation
   */
  protected final AbstractScript parent;

  /**
   * Constructs new script with specified parent scripting library and
   * registers it as a change listener of the parent
   *
   * @param parent parent scripting library
   */
  public ChildScript(int optimizationLevel, AbstractScript parent, ScriptBindings nameContext)
  {
    // Shares the parent's protection domain and stays registered on the parent until detach.
    super(optimizationLevel, parent.getProtectionDomain(), nameContext);
    parent.addChangeListener(this);
    this.parent = parent;
  }

  public ScriptingContext getParent()
  {
    return parent;
  }

  @Override
  protected Scriptable getRootScope()
  {
    return parent.getRootScope();
  }

  @Override
  protected Scriptable buildScope(Context cx)
  {
    Scriptable rootScope = getRootScope();
    // getExecutionScope compiles the parent first if needed.
    Scriptable parentScope = parent.getExecutionScope();
    Scriptable childScope;
    if (getJavaScopeObject() != null)
    {
      // Lookups search the wrapped scope object first, then root names through the prototype, then
      // the parent's execution scope through the parent chain.
      childScope = Context.toObject(getJavaScopeObject(), rootScope);
      childScope.setPrototype(rootScope);
      childScope.setParentScope(parentScope);
    }
    else
    {
      // Without a scope object the child uses the root scope itself, so its assignments land
      // there.
      childScope = rootScope;
    }
    return childScope;
  }

  /**
   * Marks object as changed. Means - next time evaluate() will be called - it
   * will recompile script and rebuild scope. Also fires change event to children.
   */
  @Override
  public void refresh()
  {
    super.refresh();

    // free from wrap factory cache
    if (getJavaScopeObject() != null)
    {
      // Drops the cached wrapper so the next buildScope wraps the object afresh.
      RhinoScript.getWrapFactory().evictWrapper(getJavaScopeObject());
    }

    // child resource may be changed
    fireChangeEvent();
  }

  /**
   * Invalidates itself and all children in case of parent change; also fires
   * own change event.
   *
   * @param e event from parent
   */
  public void stateChanged(ChangeEvent e)
  {
    // Events from other sources are ignored. invalidate calls refresh, which fires this child's
    // own event, so the change cascades down.
    if (e.getSource() == parent)
    {
      invalidate();
    }
  }

  public void detach()
  {
    parent.removeChangeListener(this);
  }

  public void invalidate2()
  {
    parent.addChangeListener(this);
    // value may be changed as a result
    refresh();
  }
}
