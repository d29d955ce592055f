/*
 * Lets an adapter expose the Rhino object it wraps, which RhinoConversions.toScriptable returns
 * instead of wrapping the adapter.
 */
package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.Scriptable;

public interface ScriptableHolder
{
  public Scriptable getScriptable();
}
