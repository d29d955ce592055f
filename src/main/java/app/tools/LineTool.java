/*
 * Creates a line through two points in two steps: completing the first pick moves to the second
 * step, and completing that step exits the tool. In the second step, handleStep makes a free
 * preview point at the first pick's location and a two-point line glued to the first pick and that
 * preview. On finish, the preview is replaced by the picked point if the two differ.
 */
package app.tools;

import app.sketch.tools.SmartPointTool2;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.PreviewAdapter;
import rus.sketchpad.control.impl.fsm.PreviewTool;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineGlue;

public class LineTool extends PreviewTool {

  private final SmartPointTool2 firstPointController =
          new SmartPointTool2("first-point", "controllers.line.Point1", "cursors.line.step1");

  private final SmartPointTool2 secondPointController =
          new SmartPointTool2("second-point", "controllers.line.Point2", "cursors.line.step2", new PreviewAdapter(this), stepFilter);

  public LineTool() {
    super("component-line", "undo.create.line", true);
    setSteps(firstPointController, secondPointController);
    addTransition(firstPointController, AbstractState.COMPLETED_EVENT, secondPointController);
    addExitTransition(secondPointController, AbstractState.COMPLETED_EVENT);
  }

  protected ILineObject handleStep(ILineObject segment) {
    ISheet sheet = getSheet();

    // Every call in this state builds a fresh preview point and line, and the incoming segment is
    // discarded.
    if (getCurrentState() == secondPointController) {
      fixTargetFrame();
      IPointObject startObject = (IPointObject) getArgument(0, 0);
      //Начало сегмента
      IPointObject newPointObject = SketchObjectFactory.createPoint(sheet);
      SketchObjectFactory.setFreeLocation(newPointObject, startObject.getVector());
      setCurrentStepPreview(newPointObject);

      // This tool uses LineVariant.LINE, while the polyline and polygon tools create SEGMENT
      // lines.
      segment = SketchObjectFactory.createLine(sheet, LineVariant.LINE);
      segment.setGlue(new TwoPointsLineGlue(startObject, newPointObject));
    } else if (isFinished()) {
      IPointObject currentStepPreview = (IPointObject) getCurrentStepPreview();
      IPointObject lastPointObject = (IPointObject) getArgument(1, 0);
      // This is an identity check. If the preview point itself was picked, it is kept as the
      // endpoint. Otherwise parent slot 1 is rebound to the picked point and the preview is
      // removed.
      if (currentStepPreview != lastPointObject) {
        segment.setParent(1, lastPointObject);
        removeObject(currentStepPreview);
      }
    }

    return segment;
  }

  @Override
  protected ICanvasObject buildConstructionPreview(ICanvasObject object) {
    return handleStep((ILineObject) object);
  }
}
