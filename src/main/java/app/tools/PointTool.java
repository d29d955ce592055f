/*
 * Single-step tool that places one point through a CurvePointController and exits when that step
 * completes. Once the argument is picked, the target frame becomes the argument's owner. The undo
 * name is formatted from typeId and the picked object.
 */
package app.tools;

import app.sketch.tools.SmartPointTool2;
import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;

public class PointTool extends AbstractFsmController {

  /**
   * This relies on the static nonPointFilter declared below. Static fields are initialized when
   * the class loads, before any instance exists, so the filter is never null here.
   */
  private final SmartPointTool2 pointController =
          new CurvePointController(this, "smart-point", "controllers.point.SmartPoint", "cursors.point",
                                   nonPointFilter);

  private static final ObjectFilter nonPointFilter = new NonPointFilter();

  public PointTool() {
    super("component-point", "undo.create.point", true);
    setSteps(pointController);
    addExitTransition(pointController, AbstractState.COMPLETED_EVENT);
  }

  @Override
  protected void onArgumentsSelected(Object[] arguments) {
    setTargetFrame(((ICanvasObject) arguments[0]).getOwner());
  }

  @Override
  protected void invokeState(Object state) {

  }

  @Override
  protected String getCommitName() {
    return SketchpadResources.formatMessage(typeId, getArgument(0, 0));
  }

}
