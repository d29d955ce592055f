/*
 * Builds an arc through three picked points using three steps: completing each point step moves to
 * the next, and completing the third exits. While the third point is being chosen, handleStep
 * creates a free preview point at the second pick's location and an arc glued to the first pick,
 * the second pick and that preview. When the tool finishes, the preview is swapped for the point
 * actually picked.
 */
package app.tools;

import app.geom.circles.ArcThreePointsGlue;
import app.sketch.tools.SmartPointTool2;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.PreviewAdapter;
import rus.sketchpad.control.impl.fsm.PreviewTool;
import rus.sketchpad.control.impl.fsm.StepActions;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;

public class ArcThreePointsTool extends PreviewTool {

  /**
   * Only the second and third steps take stepFilter, and only the third takes a PreviewAdapter on
   * this tool.
   */
  private final SmartPointTool2 firstPointController =
          new SmartPointTool2("first-point", "controllers.arc3point.firstPoint", "cursors.arc3point.step1");

  private final SmartPointTool2 secondPointController =
          new SmartPointTool2("second-point", "controllers.arc3point.secondPoint", "cursors.arc3point.step2", stepFilter);

  private final SmartPointTool2 thirdPointController =
          new SmartPointTool2("third-point", "controllers.arc3point.thirdPoint", "cursors.arc3point.step3", new PreviewAdapter(this), stepFilter);


  public ArcThreePointsTool() {
    super("arc-three-points", "undo.create.arc", true);

    setSteps(firstPointController, secondPointController, thirdPointController);

    addTransition(firstPointController, AbstractState.COMPLETED_EVENT, secondPointController);
    addTransition(secondPointController, AbstractState.COMPLETED_EVENT, thirdPointController);
    addExitTransition(thirdPointController, AbstractState.COMPLETED_EVENT);
  }

  protected IArcObject handleStep(IArcObject arc) {
    ISheet sheet = getSheet();
    StepActions state = getCurrentState();
    // In the second step only the target frame is fixed. No arc exists yet, so control falls
    // through to the finish check and returns the incoming object.
    if (state == secondPointController) {
      fixTargetFrame();
    } else if (state == thirdPointController) {
      IPointObject startObject = (IPointObject) getArgument(0, 0);
      IPointObject midPoint = (IPointObject) getArgument(1, 0);
      IPointObject newPointObject = SketchObjectFactory.createPoint(sheet);
      // The preview point starts at the second pick's location, not the first.
      SketchObjectFactory.setFreeLocation(newPointObject, midPoint.getVector());
      setCurrentStepPreview(newPointObject);

      arc = SketchObjectFactory.createArc(sheet);
      arc.setGlue(new ArcThreePointsGlue(startObject, midPoint, newPointObject));
      return arc;
    }

    // On finish, the arc's parent slot 2 is rebound to the picked point when that point differs
    // from the preview, and the preview is deleted. If the preview itself was picked, it stays as
    // the endpoint.
    if (isFinished()) {
      IPointObject currentStepPreview = (IPointObject) getCurrentStepPreview();
      IPointObject lastPointObject = (IPointObject) getArgument(2, 0);
      if (currentStepPreview != lastPointObject) {
        arc.setParent(2, lastPointObject);
        removeObject(currentStepPreview);
      }
    }

    return arc;
  }

  @Override
  protected ICanvasObject buildConstructionPreview(ICanvasObject object) {
    return handleStep((IArcObject) object);
  }
}
