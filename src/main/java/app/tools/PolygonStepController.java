/*
 * Polygon point step that posts the break event instead of completing when the pick is the first
 * vertex. Once depth exceeds 3, a pick equal to the argument at depth - 2 also breaks. Both firing
 * paths, plain and with a reference point, apply the same test.
 */
package app.tools;

import app.sketch.tools.BreakableState;
import app.sketch.tools.SmartPointTool2;
import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.control.impl.fsm.PreviewProvider;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;

class PolygonStepController extends SmartPointTool2 {

  final PolygonToolBase polygonTool;

  PolygonStepController(PolygonToolBase tool, String id, String title, String cursorId, PreviewProvider previewProvider, ObjectFilter filter) {
    super(id, title, cursorId, previewProvider, filter);
    this.polygonTool = tool;
  }

  @Override
  protected void fireEvent(ICanvasObject object) {
    int depth = polygonTool.getArgumentsDepth();
    boolean shouldBreak = object == polygonTool.getArgument(0, 0);
    // For example, at depth 5 the object is compared with argument 3 as well as argument 0.
    if (depth > 3) {
      shouldBreak |= object == polygonTool.getArgument(depth - 2, 0);
    }
    if (shouldBreak) {
      postEvent2(BreakableState.breakEvent);
    } else {
      super.fireEvent(object);
    }
  }

  @Override
  protected void fireWithPoint(ICanvasObject object, Vector2D refPoint) {
    int depth = polygonTool.getArgumentsDepth();
    boolean shouldBreak = object == polygonTool.getArgument(0, 0);
    if (depth > 3) {
      shouldBreak |= object == polygonTool.getArgument(depth - 2, 0);
    }
    if (shouldBreak) {
      postEvent2(BreakableState.breakEvent);
    } else {
      super.fireWithPoint(object, refPoint);
    }
  }
}
