package rus.sketchpad.helpers.scripting.rhino;

import java.io.IOException;
import java.security.ProtectionDomain;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;

import scripting.ScriptClassShutter;
import app.sketchpad.scripting.ScriptBindings;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptSourceException;
import app.sketchpad.scripting.ScriptSourceType;
import app.sketchpad.scripting.ScriptingContext;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.helpers.ContentSource;
import scripting.bridge.ScriptWrapFactory;

/**
 * Default implementation of root script scope.
 *
 */
public final class RhinoScript extends AbstractScript
{
  /**
   * Static and shared by every script and Context; clearing its cache from any instance affects
   * all of them.
   */
  static ScriptWrapFactory wrapFactory = new ScriptWrapFactory();
  static boolean restrictClasses = false;
  static ScriptClassShutter classShutter = new ScriptClassShutter();
  private static final ContextListener listener = new ContextListener();

  /**
   * Runs on class load, so the factory is in place before any script here enters a Context.
   */
  static
  {
    // should be done before any other calls to rhino
    ContextFactory.initGlobal(new RhinoContextFactory());
  }

  /**
   *
   * @param name script name
   * @param optimizationLevel rhino optimization level
   * @param restrictClasses if <code>true</code> a class shutter restricts the
   * classes available to scripts
   * @param protectionDomain protection domain for compiled scripts
   * @param nameContext resolves names used in scripts
   */
  public RhinoScript(String name, int optimizationLevel, boolean restrictClasses, ProtectionDomain protectionDomain, ScriptBindings nameContext)
  {
    super(optimizationLevel, protectionDomain, nameContext);
    // Static: the most recently constructed script decides it for all, and ContextListener reads
    // it only when a Context is created.
    RhinoScript.restrictClasses = restrictClasses;
    // Runs after super, so invalidate fires and clears the shared wrap factory cache.
    setName(name);
    ContextFactory.getGlobal().addListener(listener);
  }

  public ScriptingContext getParent()
  {
    return null;
  }

  public void setScriptSourceResource(ContentSource src) throws IOException
  {
    String sb = Utils.readText(src.getReader());

    ScriptSource scriptSource = ScriptSource.createJavaScript(sb.toString());
    setScriptSource(scriptSource);
  }

  @Override
  protected Scriptable getRootScope()
  {
    // Returns the delegate built in ensureCompiled, compiling on first use; children use it as the
    // prototype of their scopes.
    return getExecutionScope();
  }

  @Override
  protected Scriptable buildScope(Context context)
  {
    Scriptable rootScope = evaluateRootScope(context);
    return rootScope;
  }

  private Scriptable evaluateRootScope(Context context)
  {
    if (getJavaScopeObject() == null)
    {
      throw new NullPointerException("Can't create root context without javaScopeObject");
    }

    // The scope object's wrapper is the top scope with no parent; the source is evaluated into it,
    // so its definitions become properties there.
    Scriptable rootScope = Context.toObject(getJavaScopeObject(), null);

    context.setOptimizationLevel(getOptimizationLevel());

    try
    {
      context.evaluateString(rootScope, getScriptSource().getSourceAs(ScriptSourceType.JAVA_SCRIPT), getName(), 0, null);
    }
    catch (ScriptSourceException e)
    {
      // shouldn't happen
      throw new RuntimeException(e);
    }

    return rootScope;
  }

  /**
   * Marks object as changed. Means - next time evaluate() will be called - it
   * will recompile script and rebuild scope. Also fires change event to children.
   */
  @Override
  public void refresh()
  {
    super.refresh();
    wrapFactory.clearCache();
    // scope object in wrap factory actually changed - so we need to do something
    fireChangeEvent();
  }

  public void detach()
  {
    // Contexts created after this no longer get the wrap factory or class shutter; invalidate2
    // re-registers the listener.
    wrapFactory.clearCache();
    ContextFactory.getGlobal().removeListener(listener);
  }

  public void invalidate2()
  {
    ContextFactory.getGlobal().addListener(listener);
  }

  static ScriptWrapFactory getWrapFactory()
  {
    return wrapFactory;
  }
}
