/*
 * Script scope for a sheet in which each occupied uid reads as the sheet object with that uid,
 * wrapped by the current context's wrap factory. Such names always report as present and ignore
 * assignment, so scripts cannot shadow sheet objects. All other names fall through to the host
 * object.
 */
package scripting.bridge;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;

import rus.sketchpad.global.ISheet;

public class SheetScope 
 extends HostObject
{
    private final ISheet sheet;

    public SheetScope(Scriptable parentScope, ISheet sheet)
    {
        super(parentScope, sheet);
        this.sheet = sheet;
    }

    public Object get(String name, Scriptable start) 
    {
        if(sheet.isUidOccuped(name)) 
            return wrapValue(sheet.getObjectByUid(name));
        return super.get(name, start);
    }

    public boolean has(String name, Scriptable start) 
    {
        if(sheet.isUidOccuped(name)) 
            return true;
        return super.has(name, start);
    }

    public void put(String name, Scriptable start, Object value) 
    {
        if(sheet.isUidOccuped(name)) 
        {
            // names of sheet objects are not overwritten
        }
        else 
            super.put(name, start, value);        
    }

    public String getClassName() 
    {
        return "Sheet";
    }

    public String toString() 
    {
        return "[object Sheet(" + sheet.getTitle() + ")]";
    }

    private Object wrapValue(Object value)
    {
      // Needs a context already entered on this thread, as during script execution, to reach the
      // wrap factory.
      Context cx = Context.getCurrentContext();
      if(cx == null)
          throw new IllegalStateException("Can't be invoked without previous Context.enter()");            
      WrapFactory wrapper = cx.getWrapFactory();
      return wrapper.wrap(cx, this, value, null);
    }
} // class SheetScope
