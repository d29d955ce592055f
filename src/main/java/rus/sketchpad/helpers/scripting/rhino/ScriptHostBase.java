package rus.sketchpad.helpers.scripting.rhino;

import java.util.Collection;
import java.util.Collections;

import app.sketchpad.scripting.ScriptBindings;

/**
 * Base name context of script hosts: has no names of its own.
 */
public class ScriptHostBase implements ScriptBindings
{
  public Collection getNames()
  {
    return Collections.EMPTY_LIST;
  }

  public boolean hasVariable(String name)
  {
    return false;
  }

  public Object getVariable(String name)
  {
    return null;
  }
}
