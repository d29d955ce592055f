/*
 * Decides which objects a polygon step may pick. At depth 0 it accepts anything. It never accepts
 * the tool's own previews or helper lines, and it rejects any already-used argument except the
 * closing candidates.
 */
package app.tools;

import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

class PolygonTargetFilter implements ObjectFilter {

  final PolygonToolBase polygonTool;

  PolygonTargetFilter(PolygonToolBase tool) {
    polygonTool = tool;
  }

  public boolean evaluate(ICanvasObject object) {
    int depth = polygonTool.getArgumentsDepth();
          
    if (depth == 0) return true;
        
    if (polygonTool.getCurrentStepPreview() == object) return false;

    if (polygonTool.getConstructionPreview() == object) return false;

    if (polygonTool.glueLine == object) return false;

    if (polygonTool.closingLine == object) return false;

    // Past depth 3, the first vertex and the argument at depth - 2 are let through, so a closing
    // step can turn that pick into a break.
    if (depth > 3 && polygonTool.hasArgument(0, 0) && (polygonTool.getArgument(0, 0) == object || polygonTool.getArgument(depth - 2, 0) == object))
      return true;

    if (polygonTool.containsArgument(object)) return false;

    return true;
  }
}
