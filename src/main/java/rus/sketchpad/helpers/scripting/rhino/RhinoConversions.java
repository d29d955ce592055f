package rus.sketchpad.helpers.scripting.rhino;

import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Wrapper;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.map.ReferenceMap;
import dom.events.EventListener2;
import rus.sketchpad.helpers.Utils;

public final class RhinoConversions
{
  private static final Log log = LogFactory.getLog(RhinoConversions.class);

  /**
   * Commons Collections ReferenceMap with soft keys and hard values, wrapped to be synchronized;
   * maps each script object to its EventListener2 adapter.
   */
  private static Map listenerAdapters = Collections.synchronizedMap(new ReferenceMap(1, 0));
  private static Map scriptableCache = Collections.synchronizedMap(new ReferenceMap(1, 0));

  /**
   * Reads each property name from PropertyUtils.describe, looks up its descriptor and defines a
   * property on so whose getter and setter come from a PropertyDelegate bound to the bean, with
   * the given attributes.
   */
  public static void defineBeanProperties(ScriptableObject so, Object bean, int attrs) throws Exception
  {
    Map properties = PropertyUtils.describe(bean);
    for (Iterator i = properties.keySet().iterator(); i.hasNext();)
    {
      String name = (String) i.next();
      PropertyDescriptor descriptor = PropertyUtils.getPropertyDescriptor(bean, name);
      RhinoHelpers.PropertyDelegate pd = new RhinoHelpers.PropertyDelegate(bean, descriptor);
      so.defineProperty(name, pd, pd.getReadMethod(), pd.getWriteMethod(), attrs);
    }
  }

  /**
   * Puts each class into global under its simple name as a NativeJavaClass, so scripts can name it
   * without a package.
   */
  public static void defineClasses(Scriptable global, Class[] classes)
  {
    for (int i = 0; i < classes.length; i++)
    {
      Class clazz = classes[i];
      global.put(Utils.simpleNameOf(clazz), global, new NativeJavaClass(global, clazz));
    }
  }

  /**
   * Tries three conversions in order: an EventListener2 adapter, the default value of a wrapped
   * Java object, then Context.jsToJava.
   */
  public static Object toType(Object object, Class type)
  {
    // Adapters are cached per object, so converting the same script object twice returns the same
    // listener instance.
    if (EventListener2.class.equals(type))
    {
      // apply proxy
      EventListener2 listener = (EventListener2) listenerAdapters.get(object);
      if (listener != null)
      {
        return listener;
      }

      // A function becomes a FunctionEventHandler; anything else is cast to Scriptable, and
      // ScriptableEventHandler rejects objects lacking a handleEvent property.
      if (object instanceof Function)
      {
        listener = new FunctionEventHandler((Function) object);
      }
      else
      {
        listener = new ScriptableEventHandler((Scriptable) object);
      }

      listenerAdapters.put(object, listener);
      return listener;
    }

    // Only for wrapped Java objects whose unwrapped value is not of the target type: the object's
    // default value, computed with type as hint, is returned if it matches; otherwise the code
    // falls through to jsToJava.
    if (object instanceof Wrapper & object instanceof Scriptable)
    {
      Wrapper wrapper = (Wrapper) object;
      if (!type.isInstance(wrapper.unwrap()))
      {
        Object defaultValue = ((Scriptable) object).getDefaultValue(type);
        if (type.isInstance(defaultValue))
        {
          return defaultValue;
        }
      }
    }

    return Context.jsToJava(object, type);
  }

  /**
   * Returns the scriptable held by a {@link ScriptableHolder}, otherwise wraps
   * the object with {@link Context#toObject(Object, Scriptable)}.
   *
   * @param object object to convert
   * @param parentScope scope that should be associated with result
   * @return rhino-compatible object
   */
  public static Scriptable toScriptable(Object object, Scriptable parentScope)
  {
    // Returning the held object means an adapter made by toType converts back to the original
    // function or handler, not to a wrapper around the adapter.
    if (object instanceof ScriptableHolder)
    {
      return ((ScriptableHolder) object).getScriptable();
    }
    return Context.toObject(object, parentScope);
  }
}
