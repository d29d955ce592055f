/*
 * Exposes a Java bean property as a script property. PropertyDelegate holds the bean and its
 * PropertyDescriptor; getReadMethod and getWriteMethod hand back this class's own getValue and
 * setValue methods, in the form ScriptableObject.defineProperty expects, or null when the bean
 * lacks that accessor.
 */
package rus.sketchpad.helpers.scripting.rhino;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * Helpers for exporting java objects to rhino.
 */
public final class RhinoHelpers
{
  private RhinoHelpers()
  {
  }

  /**
   * Delegate for {@link ScriptableObject#defineProperty(String, Object, Method, Method, int)}:
   * reads and writes the bean property.
   */
  public static final class PropertyDelegate
  {
    private final Object bean;
    private final PropertyDescriptor descriptor;

    public PropertyDelegate(Object bean, PropertyDescriptor descriptor)
    {
      this.bean = bean;
      this.descriptor = descriptor;
    }

    public Object getValue(ScriptableObject so) throws Exception
    {
      Object value = descriptor.getReadMethod().invoke(bean, new Object[0]);
      // The Java value is wrapped for scripts in the top-level scope of so.
      return Context.javaToJS(value, ScriptableObject.getTopLevelScope(so));
    }

    public void setValue(ScriptableObject so, Object value) throws Exception
    {
      // The script value is converted to the property's declared type before the bean setter is
      // invoked.
      Object javaValue = Context.jsToJava(value, descriptor.getPropertyType());
      descriptor.getWriteMethod().invoke(bean, new Object[] { javaValue });
    }

    public Method getReadMethod() throws NoSuchMethodException
    {
      // Returning null when the bean has no getter leaves the script property without one.
      if (descriptor.getReadMethod() == null)
      {
        return null;
      }
      return PropertyDelegate.class.getMethod("getValue", new Class[] { ScriptableObject.class });
    }

    public Method getWriteMethod() throws NoSuchMethodException
    {
      if (descriptor.getWriteMethod() == null)
      {
        return null;
      }
      return PropertyDelegate.class.getMethod("setValue", new Class[] { ScriptableObject.class, Object.class });
    }
  }
}
