/*
 * Adapts a script object that has a handleEvent property to EventListener2, calling that method
 * with the event as its only argument; getScriptable returns the object for
 * RhinoConversions.toScriptable.
 */
package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;

import dom.events.Event;
import dom.events.EventListener2;

final class ScriptableEventHandler implements EventListener2, ScriptableHolder
{
  private final Scriptable handler;
  private final Object[] args = new Object[1];

  public ScriptableEventHandler(Scriptable handler)
  {
    // Checks only that the property exists, not that it is a function.
    if (!ScriptableObject.hasProperty(handler, "handleEvent"))
      throw new IllegalArgumentException("Object should have 'handleEvent' function property to be a valid handler");
    this.handler = handler;
  }

  public void handleEvent(Event evt)
  {
    try
    {
      args[0] = evt;
      // The handler serves as both the target and the parent scope used to convert the event
      // argument.
      AbstractScript.callMethod(handler, handler, "handleEvent", args);
    }
    catch (JavaScriptException e)
    {
      // Rethrows a JavaScriptException as WrappedException, an unchecked exception.
      throw new WrappedException(e);
    }
  }

  public Scriptable getScriptable()
  {
    return handler;
  }
}
