/*
 * Builds an open chain of segments from a first point, a second point and then a repeating
 * Enter-breakable point step that exits on the break event. Each handleStep call first ends the
 * pending segment on the picked point and pushes that segment as an argument. It then starts a new
 * segment from that point to a fresh preview point placed on it. A rejected pick past depth 2 also
 * ends the chain.
 */
package app.tools;

import app.sketch.tools.BreakableState;
import app.sketch.tools.SmartPointTool2;
import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.control.impl.fsm.PreviewAdapter;
import rus.sketchpad.control.impl.fsm.PreviewTool;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineGlue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

public class PolylineTool extends PreviewTool {
  private final ObjectFilter polylineFilter = new PolylineTargetFilter(this);

  private final InteractiveState firstPointController =
          new SmartPointTool2("smart-point", "controllers.polyline.firstPoint", "cursors.polyline.firstPoint");

  private final InteractiveState nextPointController =
          new SmartPointTool2("smart-point", "controllers.polyline.nextPoint", "cursors.polyline.nextPoint", new PreviewAdapter(this), polylineFilter);

  /**
   * The wrapped step is its own SmartPointTool2 instance, with the same filter and a new
   * PreviewAdapter.
   */
  private final InteractiveState enterKeyBinding =
          new BreakableState(new SmartPointTool2("smart-point", "controllers.polyline.nextPoint", "cursors.polyline.nextPoint", new PreviewAdapter(this), polylineFilter),
                             KeyStroke.getKeyStroke("ENTER"), true);

  public PolylineTool() {
    super("component-polyline", "undo.create.polyline");

    setSteps(firstPointController, nextPointController, enterKeyBinding);

    addTransition(firstPointController, AbstractState.COMPLETED_EVENT, nextPointController);
    addTransition(nextPointController, AbstractState.COMPLETED_EVENT, enterKeyBinding);
    // Completing a point returns to this same state, so any number of vertices can follow until
    // the break.
    addTransition(enterKeyBinding, AbstractState.COMPLETED_EVENT, enterKeyBinding);
    addExitTransition(enterKeyBinding, BreakableState.breakEvent);
  }

  protected ILineObject handleStep(ILineObject lineSegment) {
    ISheet sheet = getActiveSheet();
    ILineObject processedLine = lineSegment;
    // The depth is captured once, before pushArgument below, so later uses of argumentDepth - 1
    // reuse this value rather than re-reading the depth.
    int argumentDepth = getArgumentsDepth();

    //Определение конца последнего сегмента 
    if (lineSegment != null && hasArgument(argumentDepth - 1, 0)) {
      // If an existing point was picked, the segment's end (parent 1) moves to it and the preview
      // is removed. If the preview itself was accepted, it is made visible and kept as the vertex.
      IPointObject currentStepPreview = (IPointObject) getCurrentStepPreview();
      IPointObject lastPointObject = (IPointObject) getArgument(argumentDepth - 1, 0);
      if (currentStepPreview != lastPointObject) {
        lineSegment.setParent(1, lastPointObject);
        removeObject(currentStepPreview);
      } else {
        currentStepPreview.setVisibility(Visibility.VISIBLE);
      }

      // Segments become arguments alongside points, which is why getCommitName skips non-points.
      pushArgument(lineSegment);
    }

    // end if there are no arguments
    if (isFinished() && !hasArgument(argumentDepth - 1, 0)) {
      // Finishing with no last argument removes the pending segment and the preview reference and
      // returns null.
      removeObject(processedLine);
      setCurrentStepPreview(null);
      return null;
    } else if (!isAtStart() && argumentDepth > 0 && hasArgument(argumentDepth - 1, 0)) { // create next segment
      fixTargetFrame();
      IPointObject lastPointObject = (IPointObject) getArgument(argumentDepth - 1, 0);
      //Начало сегмента
      IPointObject newPointObject = SketchObjectFactory.createPoint(sheet);
      SketchObjectFactory.setFreeLocation(newPointObject, lastPointObject.getVector());
      setCurrentStepPreview(newPointObject);

      // The new segment joins the last vertex to a preview point at the same location, so it
      // starts with zero length.
      processedLine = SketchObjectFactory.createLine(sheet, LineVariant.SEGMENT);
      processedLine.setGlue(new TwoPointsLineGlue(lastPointObject, newPointObject));
    }
    return processedLine;
  }

  @Override
  protected void onObjectAccepted(boolean success, ICanvasObject object) {
    //end polyline
    if (!success && getArgumentsDepth() > 2) {
      // Only after more than two argument levels does a rejected pick end the polyline.
      postEvent(BreakableState.breakEvent);
    }
  }

  @Override
  protected String getCommitName() {
    List polyPonts = new ArrayList();
    collectArguments(polyPonts);
    // A duplicated first object at the end is dropped, so A, B, C, A is labelled ABC.
    if (polyPonts.get(0) == polyPonts.get(polyPonts.size() - 1)) {
      polyPonts.remove(polyPonts.size() - 1);
    }

    StringBuffer labelBuffer = new StringBuffer();
    for (Iterator it = polyPonts.iterator(); it.hasNext();) {
      Object target = it.next();
      if (!(target instanceof IPointObject)) {
        it.remove();
      } else {
        labelBuffer.append(((IPointObject) target).getLabel());
      }
    }

    return SketchpadResources.formatMessage(typeId, labelBuffer.toString());
  }

  @Override
  protected Collection getCombinations(List arguments) {
    // The array is one slot longer and that slot gets the first argument, so [A, B, C] becomes [A,
    // B, C, A].
    Object[] all = arguments.toArray(new Object[arguments.size() + 1]);
    all[all.length - 1] = all[0];
    return Collections.singletonList(all);
  }

  @Override
  protected ICanvasObject buildConstructionPreview(ICanvasObject object) {
    return handleStep((ILineObject) object);
  }
}
