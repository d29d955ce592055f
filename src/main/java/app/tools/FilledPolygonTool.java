/*
 * Filled-polygon tool that wires PolygonToolBase's steps as first, next and closing-step
 * controllers followed by a repeating Enter-breakable step. It also registers two selectable
 * commands, one for plain fills and one for bordered fills.
 */
package app.tools;

import app.sketch.tools.BreakableState;
import app.command.SelectableCommand;
import rus.sketchpad.control.impl.fsm.AbstractState;

public class FilledPolygonTool extends PolygonToolBase {

  private SelectableCommand borderedFillAction;
  private SelectableCommand fillAction;

  public FilledPolygonTool() {
    super("filled-polygon", "undo.create.polygon");
  }

  @Override
  protected void setup() {
    setSteps(firstStepController, nextStepController, closingStepController, enterKeyBinding);
    addTransition(firstStepController, AbstractState.COMPLETED_EVENT, nextStepController);
    addTransition(nextStepController, AbstractState.COMPLETED_EVENT, closingStepController);
    addTransition(closingStepController, AbstractState.COMPLETED_EVENT, enterKeyBinding);
    // Each further point returns to the same state. Only the break event, from Enter or from a
    // closing pick, ends construction.
    addTransition(enterKeyBinding, AbstractState.COMPLETED_EVENT, enterKeyBinding);
    addExitTransition(enterKeyBinding, BreakableState.breakEvent);
  }

  @Override
  protected void registerWithDispatcher() {
    // Both commands share the "filled-polygon" id and differ only in the Boolean: FALSE for the
    // plain command, TRUE for the bordered one.
    fillAction = SelectableCommand.createSelectableWithId(
            getActionDispatcher(), "component-filledpolygon", "filled-polygon", Boolean.FALSE);
    borderedFillAction = SelectableCommand.createSelectableWithId(
            getActionDispatcher(), "component-filledpolygon-w-border", "filled-polygon", Boolean.TRUE);
  }

}
