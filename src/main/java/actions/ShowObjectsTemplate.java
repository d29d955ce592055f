/*
 * Script template that produces a showObjects call naming each given object by uid, with commas
 * between entries and the list order kept. It accepts any non-empty selection and takes its
 * display name from the resources entry for the show template.
 */
package actions;

import java.util.Iterator;
import java.util.List;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;

class ShowObjectsTemplate implements ScriptTemplate
{
  final ScriptTemplateTool owner;

  ShowObjectsTemplate(ScriptTemplateTool owner)
  {
    this.owner = owner;
  }
  //----------------------------------------------
  public String getName()
  {
    return SketchpadResources.getString("controllers.script-template-show.name");
  }
  //----------------------------------------------
  public String buildScript(List selection)
  {
    // Example: objects with uids 3 and 7 give "showObjects(  3, 7);", with two spaces before the
    // first uid.
    StringBuffer buffer = new StringBuffer(200);
    buffer.append("showObjects( ");

    for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
      ICanvasObject object = (ICanvasObject) iterator.next();
      buffer.append(" ").append(object.getUid());
      // The comma is written only when another object follows.
      if (iterator.hasNext())
        buffer.append(",");
    }
    buffer.append(");");

    return buffer.toString();
  }
  //----------------------------------------------
  public boolean isApplicable(List selection)
  {
    // Any non-empty list qualifies, whatever kinds of objects it holds.
    return !selection.isEmpty();
  }
  //==========================================================================
}
