/*
 * Sets up each Rhino context created while this listener is registered with a ContextFactory: it
 * installs RhinoScript's shared wrap factory, adds the class shutter only when restrictClasses is
 * set, and sets an instruction observer threshold.
 */
package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

class ContextListener implements ContextFactory.Listener
{
  public void contextCreated(Context cx)
  {
    cx.setWrapFactory(RhinoScript.wrapFactory);
    // restrictClasses is a static that each RhinoScript constructor overwrites, so it only affects
    // contexts created after the latest such constructor.
    if (RhinoScript.restrictClasses)
    {
      cx.setClassShutter(RhinoScript.classShutter);
    }
    // instruction count between observer callbacks
    cx.setInstructionObserverThreshold(1000000000);
  }

  public void contextReleased(Context cx)
  {
    // nothing to do
  }
}
