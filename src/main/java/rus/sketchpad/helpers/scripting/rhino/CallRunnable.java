/*
 * Holds a Rhino context, scope, argument array and function, and passes all four unchanged to
 * RhinoGlobalLibrary.presentation when run, so that call can be handed on as a Runnable.
 */
package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

class CallRunnable implements Runnable
{
  final Context context;
  final Scriptable scope;
  final Object[] args;
  final Function function;

  CallRunnable(Context context, Scriptable scope, Object[] args, Function function)
  {
    this.context = context;
    this.scope = scope;
    this.args = args;
    this.function = function;
  }

  public void run()
  {
    RhinoGlobalLibrary.presentation(context, scope, args, function);
  }
}
