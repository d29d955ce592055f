package rus.sketchpad.helpers.scripting.rhino;

import expr.functions.ExpressionEvaluator;
import expr.functions.FunctionTable;

import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;

import app.sketchpad.scripting.ScriptBindings;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptSourceException;
import app.sketchpad.scripting.ScriptSourceType;
import app.sketchpad.scripting.ScriptingContext;
import app.sketchpad.scripting.ScriptingException;
import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.model.ICanvasObject;

/**
 * Base for Rhino-backed scripting contexts. The compiled script and its scope are built lazily by
 * ensureCompiled and dropped by refresh. Subclasses supply the scope chain through buildScope and
 * getRootScope.
 */
public abstract class AbstractScript implements ScriptingContext
{
  private String name = "source";

  /**
   * Passed to every compile and evaluateString here; a ChildScript reuses its parent's domain.
   */
  private final ProtectionDomain protectionDomain;

  /**
   * Source
   */
  private ScriptSource scriptSource = null;

  /**
   * Applied to each Context before compiling or evaluating, and handed on to every child created
   * from this script.
   */
  private final int optimizationLevel;

  /**
   * Name context resolves variables from script code into beans within user
   * scope
   */
  private final ScriptBindings nameContext;

  /**
   * Named java objects to be put into rhino.
   */
  Map variables = null;

  /**
   * Java object, whose properties will be available in the script scope
   */
  private Object javaScopeObject = null;

  /**
   * Compiled javascript object
   */
  private Script compiledScript = null;

  /**
   * Current script scope
   */
  protected Scriptable scope = null;

  /**
   * Compiled expression
   */
  protected ExpressionEvaluator expressionEvaluator;

  /**
   * Shapes directly accessible with their names
   */
  final Map detectedDependencies = new HashMap();

  /**
   * Is triggered in case of source or scope object change
   */
  protected final ChangeListenerList changeListeners = new ChangeListenerList(5);

  /**
   * One event, sourced from this script, is reused for every notification;
   * ChildScript.stateChanged checks that source to react only to its own parent.
   */
  protected final ChangeEvent changeEvent = new ChangeEvent(this);

  public AbstractScript(int optimizationLevel, ProtectionDomain protectionDomain, ScriptBindings nameContext)
  {
    this("source", optimizationLevel, protectionDomain, nameContext);
  }

  public AbstractScript(String name, int optimizationLevel, ProtectionDomain protectionDomain, ScriptBindings nameContext)
  {
    this(name, null, optimizationLevel, protectionDomain, nameContext);
  }

  /**
   * scriptSource may be null here; ensureCompiled then throws IllegalStateException until
   * setScriptSource is called.
   */
  public AbstractScript(String name, ScriptSource scriptSource, int optimizationLevel, ProtectionDomain protectionDomain, ScriptBindings nameContext)
  {
    this.name = name;
    this.scriptSource = scriptSource;
    this.optimizationLevel = optimizationLevel;
    this.nameContext = nameContext;
    this.protectionDomain = protectionDomain;
  }

  /**
   * Drops the compiled script and scope, so the next evaluation recompiles from the new source.
   */
  public void setScriptSource(ScriptSource script)
  {
    this.scriptSource = script;
    invalidate();
  }

  public ScriptSource getScriptSource()
  {
    return scriptSource;
  }

  public String getName()
  {
    return name;
  }

  /**
   * Sets script name, used as source name of the script.
   */
  public void setName(String name)
  {
    this.name = name;
    invalidate();
  }

  /**
   * Puts a named variable/object into scope, so that in can be accessed by it's
   * name within the script.
   *
   * @param name The variable name
   * @param value The object that the script variable will reference
   */
  public void setVariable(String name, Object value)
  {
    // The map is created lazily. ScopeDelegate and ScriptVariableResolver read it on every lookup,
    // so a new value is visible without recompiling. A repeated name replaces the earlier value.
    if (variables == null)
    {
      variables = new HashMap(7);
    }
    variables.put(name, value);
  }

  /**
   * Removes the value associated with the provided name
   *
   * @param name The variable name to remove
   * @return the associated object if present, otherwise null
   */
  public Object getVariableValue(String name)
  {
    // The entry is removed, not just read. Once the map is empty it is set back to null, and the
    // null checks in ScopeDelegate and ScriptVariableResolver rely on that.
    Object obj = null;

    if (variables != null)
    {
      obj = variables.remove(name);

      // trick to save memory
      if (variables.isEmpty())
      {
        variables = null;
      }
    }

    return obj;
  }

  /**
   * @return an unmodifiable map of the current named environment objects
   */
  public Map getVariables()
  {
    if (variables != null)
    {
      return Collections.unmodifiableMap(variables);
    }
    else
    {
      // Shared immutable empty map, returned when no variable is present.
      return Collections.EMPTY_MAP;
    }
  }

  /**
   * Set external object, whose properties will be available in the
   * javascript&nbsp;scope
   *
   * @param scopeObject external object for script scope
   */
  public void setScopeObject(Object scopeObject)
  {
    // The field is set before invalidate, so a subclass refresh already sees the new scope object.
    setJavaScopeObject(scopeObject);
    invalidate();
  }

  /**
   * Called every time when object, it's parent, or scope value has been changed.
   * Causes recompilation and scope creation.
   */
  protected void invalidate()
  {
    compiledScript = null;
    scope = null;
    refresh();
  }

  public Object getScopeObject()
  {
    return getJavaScopeObject();
  }

  /**
   * Creates child scoping context; changes in parent context will cause re-evaluation
   * of children.
   */
  public ScriptingContext getRootContext()
  {
    // Like createChild, this returns a new ChildScript on each call, and each one registers as a
    // listener of this script.
    return new ChildScript(optimizationLevel, this, nameContext);
  }

  public ScriptingContext createChild(ScriptBindings nameContext)
  {
    return new ChildScript(optimizationLevel, this, nameContext);
  }

  protected ProtectionDomain getProtectionDomain()
  {
    return protectionDomain;
  }

  protected abstract Scriptable getRootScope();

  /**
   * Compiles script if necessary and evaluates it in current context.
   *
   * @return resulting value
   *
   * @throws ScriptingException if error occurred
   */
  public Object evaluate() throws ScriptingException
  {
    ensureCompiled();

    // Expressions never go through Rhino. ensureCompiled leaves compiledScript null for them, and
    // they are evaluated against the parsed root node.
    if (scriptSource.getType() == ScriptSourceType.EXPRESSION)
    {
      try
      {
        return expressionEvaluator.evaluate(scriptSource.getRootNode());
      }
      catch (Throwable t)
      {
        throw new ScriptingException("Error in script", t);
      }
    }

    // exec needs a Context entered on this thread; the finally releases it even when exec throws.
    Context cx = Context.enter();

    try
    {
      return compiledScript.exec(cx, scope);
    }
    catch (Throwable t)
    {
      throw new ScriptingException("Error in script", t);
    }
    finally
    {
      Context.exit();
    }
  }

  public Object evaluateSource(ScriptSource source, Object jsScopePatch) throws ScriptingException
  {
    ensureCompiled();
    Context cx = Context.enter();

    try
    {
      cx.setOptimizationLevel(optimizationLevel);

      // The execution scope becomes the patch's parent, so the patch's properties shadow this
      // script's names while all other names still resolve.
      Scriptable patchScope = Context.toObject(jsScopePatch, getRootScope());
      patchScope.setParentScope(getExecutionScope());

      String src = source.getSourceAs(ScriptSourceType.JAVA_SCRIPT);
      // Fixed source name Rhino reports for this snippet, instead of getFullName.
      String scriptName = "<script>";

      Object result = cx.evaluateString(patchScope, src, scriptName, 0, protectionDomain);

      return result;
    }
    catch (Throwable t)
    {
      throw new ScriptingException("Error in script '" + source + "'", t);
    }
    finally
    {
      Context.exit();
    }
  }

  /**
   * Returns dependencies detected from script code.
   *
   * @return a map of (name, canvasObject) detected from code of current
   * script
   */
  public Map getDetectedDependencies()
  {
    // Compiling first fills detectedDependencies from the current source. The returned view is
    // live and changes on later recompiles.
    ensureCompiled();
    return Collections.unmodifiableMap(detectedDependencies);
  }

  /**
   * Converts object to number according to {@link Context#toNumber(Object)}
   * method.
   *
   * @param obj the object to convert
   * @return a number representation of <i>obj</i>.
   */
  public double toNumber(Object obj)
  {
    return Context.toNumber(obj);
  }

  /**
   * Converts object to java type according to {@link RhinoConversions#toType(Object, Class)}
   * method.
   *
   * @param object object to convert
   * @param type desired type
   *
   * @return converted object
   */
  public Object toType(Object object, Class type)
  {
    return RhinoConversions.toType(object, type);
  }

  protected Scriptable getExecutionScope()
  {
    ensureCompiled();
    return scope;
  }

  protected String getFullName()
  {
    // Only one parent level is included: a grandchild's name is its parent's name, '/' and its
    // own.
    ScriptingContext parent = getParent();
    if (parent != null)
    {
      return parent.getName() + '/' + getName();
    }

    return '/' + getName();
  }

  /**
   * Compiles script and creates scope for it if it is not compiled yet, then
   * updates detected dependencies.
   */
  protected void ensureCompiled()
  {
    // compiledScript serves as the built flag. For expressions it stays null, so this body and
    // updateDependencies run on every call.
    if (compiledScript == null)
    {
      if (scriptSource == null)
      {
        throw new IllegalStateException("Script source was not set yet -- can't compile");
      }

      Context cx = Context.enter();

      // check expr
      if (scriptSource.getType() == ScriptSourceType.EXPRESSION)
      {
        // The Context entered above is not used for expressions, so it is released here; the
        // JavaScript branch releases it in its finally.
        Context.exit();

        // create expression evaluator

        if (expressionEvaluator == null)
        {
          // The evaluator and function table are built once and kept across refreshes; only the
          // dependencies are recomputed.
          FunctionTable ft = new FunctionTable();
          FunctionTable.registerAll(ft);
          expressionEvaluator = new ExpressionEvaluator(ft, new ScriptVariableResolver(this));
        }

        compiledScript = null;
        scope = null;

        updateDependencies();
      }
      else
      {
        try
        {
          cx.setOptimizationLevel(optimizationLevel);
          String scriptName = getFullName();

          // Compiled under the full name, so errors show the script's place under its parent.
          compiledScript = cx.compileString(scriptSource.getSourceAs(ScriptSourceType.JAVA_SCRIPT), scriptName, 0, protectionDomain);

          Scriptable rootScope = buildScope(cx);

          // The delegate puts this script's variables in front of the built scope.
          scope = new ScopeDelegate(this, rootScope);

          updateDependencies();
        }
        catch (ScriptSourceException err)
        {
          // Both kinds of failure are rethrown unchecked, so evaluate and getDetectedDependencies
          // surface them as RuntimeException, not ScriptingException.
          throw new RuntimeException("Error in compile script:" + scriptSource, err);
        }
        catch (Throwable err)
        {
          throw new RuntimeException("Error in compile script:" + scriptSource, err);
        }
        finally
        {
          Context.exit();
        }
      }
    }
  }

  public void addChangeListener(ChangeListener changeListener)
  {
    changeListeners.addListener(changeListener);
  }

  public void removeChangeListener(ChangeListener changeListener)
  {
    changeListeners.removeListener(changeListener);
  }

  protected void fireChangeEvent()
  {
    changeListeners.fireStateChanged(changeEvent);
  }

  /**
   * Should build intermediate scope and set up links to tree model.
   */
  protected abstract Scriptable buildScope(Context cx);

  /**
   * Keeps only those source identifiers that the name context resolves. Each resolved value must
   * be an ICanvasObject, or the cast throws. The map is cleared only after getIds succeeds.
   */
  private void updateDependencies()
  {
    try
    {
      Set names = scriptSource.getIds();
      detectedDependencies.clear();

      for (Iterator i = names.iterator(); i.hasNext();)
      {
        String name = (String) i.next();
        if (nameContext.hasVariable(name))
        {
          detectedDependencies.put(name, (ICanvasObject) nameContext.getVariable(name));
        }
      }
    }
    catch (ScriptSourceException e)
    {
      // won't happen
      throw new RuntimeException(e);
    }
  }

  /**
   * Invokes javascript function with provided arguments
   *
   * @param function function to invoke
   * @param args arguments for function
   */
  public static void callFunction(Function function, Object[] args)
  {
    // Both helpers wrap each Java argument for Rhino, turn JavaScriptException into
    // WrappedException, and always exit the Context.
    Context context = Context.enter();
    try
    {
      // The function's top-level scope serves as both the call scope and 'this'.
      Scriptable scope = ScriptableObject.getTopLevelScope(function);
      Scriptable[] scriptableArgs = new Scriptable[args.length];
      for(int argNo = 0; argNo < args.length; argNo++)
      {
        scriptableArgs[argNo] = Context.toObject(args[argNo], scope);
      }
      function.call(context, scope, scope, scriptableArgs);
    }
    catch (JavaScriptException e)
    {
      throw new WrappedException(e);
    }
    finally
    {
      Context.exit();
    }
  }

  /**
   * parentScope is used only to wrap the arguments; the method is looked up on object and called
   * with object as 'this'.
   */
  public static void callMethod(Scriptable object, Scriptable parentScope, String methodName, Object[] args)
  {
    Context.enter();
    try
    {
      Scriptable[] scriptableArgs = new Scriptable[args.length];
      for(int argNo = 0; argNo < args.length; argNo++)
      {
        scriptableArgs[argNo] = Context.toObject(args[argNo], parentScope);
      }
      ScriptableObject.callMethod(object, methodName, scriptableArgs);
    }
    catch (JavaScriptException e)
    {
      throw new WrappedException(e);
    }
    finally
    {
      Context.exit();
    }
  }

  public Object getJavaScopeObject()
  {
    return javaScopeObject;
  }

  public void setJavaScopeObject(Object scopeObject)
  {
    this.javaScopeObject = scopeObject;
  }

  public int getOptimizationLevel()
  {
    return optimizationLevel;
  }

  public ScriptBindings getNameContext()
  {
    return nameContext;
  }

  /**
   * Only clears state; subclasses add the change notification.
   */
  public void refresh()
  {
    // remove all changes
    scope = null;
    compiledScript = null;
  }
}
