package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.ContextFactory;

/**
 * Global context factory of the application scripts. Contexts are set up by
 * {@link ContextListener} (wrap factory, class shutter, instruction threshold).
 */
class RhinoContextFactory extends ContextFactory
{
  RhinoContextFactory()
  {
  }
}
