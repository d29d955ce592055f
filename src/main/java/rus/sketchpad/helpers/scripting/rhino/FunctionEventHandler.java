/*
 * Adapts a Rhino function to EventListener2: each event is passed to the function as its only
 * argument through AbstractScript.callFunction, and getScriptable returns the function itself for
 * RhinoConversions.toScriptable.
 */
package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;

import dom.events.Event;
import dom.events.EventListener2;

final class FunctionEventHandler implements EventListener2, ScriptableHolder
{
  private final Function function;
  /**
   * A single one-element array is reused on every call; it is overwritten with the current event
   * before each call.
   */
  private final Object[] args = new Object[1];

  public FunctionEventHandler(Function function)
  {
    this.function = function;
  }

  public void handleEvent(Event evt)
  {
    try
    {
      args[0] = evt;
      AbstractScript.callFunction(function, args);
    }
    catch (JavaScriptException e)
    {
      // Rethrows a JavaScriptException as WrappedException, an unchecked exception.
      throw new WrappedException(e);
    }
  }

  public Scriptable getScriptable()
  {
    return function;
  }
}
