/*
 * Presents a java.util.List to scripts as an array-like object: a read-only length, index reads
 * wrapped by the current context's WrapFactory, index writes that set or append, and ids for every
 * index. Other named members fall through to the normal Java object view.
 */
package scripting.bridge;

import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;

/**
 * Script view of java.util.List: indexed access and 'length' property.
 */
public class ListWrapper 
 extends NativeJavaObject
{
    public ListWrapper(Scriptable scope, Object list)
    {
        super(scope, list, List.class);
    }

    private List list()
    {
        return (List)javaObject;
    }

    public boolean has(String name, Scriptable start) 
    {
        if ("length".equals(name))
            return true;
        return super.has(name, start);
    }

    public Object get(String name, Scriptable start) 
    {
        // length is read from the list on every access, so it tracks additions and removals.
        if ("length".equals(name))
            return new Integer(list().size());
        return super.get(name, start);
    }

    public boolean has(int index, Scriptable start) 
    {
        // Indexes out of range, including negatives, count as absent, so get returns NOT_FOUND.
        return index >= 0 && index < list().size();
    }

    public Object get(int index, Scriptable start) 
    {
        if (!has(index, start))
            return NOT_FOUND;
        Context cx = Context.getCurrentContext();
        Object value = list().get(index);
        // Outside a Rhino context the raw Java element is returned without wrapping.
        if (cx == null)
            return value;
        return cx.getWrapFactory().wrap(cx, this, value, null);
    }

    public void put(int index, Scriptable start, Object value) 
    {
        Object javaValue = Context.jsToJava(value, Object.class);
        // Writing at index equal to size appends; for example, with 3 elements put(3) adds a
        // fourth. Other indexes go to List.set, which throws IndexOutOfBoundsException when out of
        // range.
        if (index == list().size())
            list().add(javaValue);
        else
            list().set(index, javaValue);
    }

    public Object[] getIds() 
    {
        // The ids are the Integers 0 to size-1, so for-in visits the indexes and not the Java
        // methods.
        Object[] ids = new Object[list().size()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = new Integer(i);
        return ids;
    }

    public String getClassName() 
    {
        return "List";
    }
} // class ListWrapper
