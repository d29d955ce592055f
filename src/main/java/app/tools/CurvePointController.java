/*
 * Point step that places its point on a parametric curve when handed one; this override does
 * nothing with any other object.
 */
package app.tools;

import app.sketch.tools.SmartPointTool2;
import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;

class CurvePointController extends SmartPointTool2 {

  final PointTool pointTool;

  CurvePointController(PointTool tool, String id, String title, String cursorId, ObjectFilter filter) {
    super(id, title, cursorId, filter);
    this.pointTool = tool;
  }

  @Override
  public void acceptObject(ICanvasObject object) {
    if (object instanceof IParametricCurveObject) {
      placeOnCurve((IParametricCurveObject) object);
    }
  }
}
