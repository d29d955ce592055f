/*
 * Restricts polyline picks. At depth 0 it accepts anything. It never accepts the step or
 * construction preview. It rejects any object in the last two argument levels and the first object
 * three levels back, which keeps a new vertex off the ones just used.
 */
package app.tools;

import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

class PolylineTargetFilter implements ObjectFilter {

  final PolylineTool polylineTool;

  PolylineTargetFilter(PolylineTool tool) {
    this.polylineTool = tool;
  }

  public boolean evaluate(ICanvasObject object) {
    int depth = polylineTool.getArgumentsDepth();
    if (depth == 0) return true;

    if (polylineTool.getCurrentStepPreview() == object) return false;

    if (polylineTool.getConstructionPreview() == object) return false;

    // For example, at depth 4 levels 3 and 2 are searched whole, and only the first entry of level
    // 1 is compared.
    if (depth > 2) {
      if (polylineTool.getArguments(depth - 1).contains(object) || polylineTool.getArguments(depth - 2).contains(object) ||
          polylineTool.getArgument(depth - 3, 0) == object) {
        return false;
      }
    } else if (depth > 1) {
      if (polylineTool.getArguments(depth - 1).contains(object) || polylineTool.getArguments(depth - 2).contains(object)) {
        return false;
      }
    } else {
      if (polylineTool.getArguments(depth - 1).contains(object)) {
        return false;
      }
    }

    return true;
  }
}
