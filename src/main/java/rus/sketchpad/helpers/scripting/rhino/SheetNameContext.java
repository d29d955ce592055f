/*
 * Exposes a sheet's canvas objects to scripts by uid: names are the uids of the root frame's
 * descendants, and lookups use the sheet's uid checks.
 */
package rus.sketchpad.helpers.scripting.rhino;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.sketchpad.scripting.ScriptBindings;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;

public class SheetNameContext implements ScriptBindings
{
  private final ISheet sheet;

  public SheetNameContext(ISheet sheet)
  {
    this.sheet = sheet;
  }

  public Collection getNames()
  {
    List list = ModelHelpers.descendants(sheet.getRootFrame());
    // The root frame is left out, so its uid is never among the returned names.
    list.remove(sheet.getRootFrame());
    List rv = new ArrayList();
    for (Iterator i = list.iterator(); i.hasNext();)
    {
      ICanvasObject co = (ICanvasObject) i.next();
      rv.add(co.getUid());
    }

    return rv;
  }

  public boolean hasVariable(String name)
  {
    // Asks the sheet whether the uid is taken, independent of the names list, so it can be true
    // for names getNames omits.
    return sheet.isUidOccuped(name);
  }

  public Object getVariable(String name)
  {
    return sheet.getObjectByUid(name);
  }

}
