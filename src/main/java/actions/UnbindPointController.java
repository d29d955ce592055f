/*
 * Controller with one step that picks a point object and gives it a fresh BoundGlue when its glue
 * is of another type. The change goes through the transaction as a SetValueCommand. Single and
 * group undo labels come from resource keys.
 */
package actions;

import app.sketchpad.commands.SetValueCommand;
import app.sketchpad.points.BoundGlue;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.IPointObject;
import app.sketch.tools.FilterTool;

public class UnbindPointController extends AbstractFsmController {
	private final InteractiveState selectPointStep = new FilterTool("select-point",
		"controllers.unbind-point.select-point", "cursors.unbind-point", IPointObject.class);

	public UnbindPointController() {
		super("unbind-point",
			"undo.unbind-point.single",
			"undo.unbind-point.group", true);

		// The controller is marked atomic and keeps the current selection. The single step's
		// COMPLETED_EVENT exits the controller.
		setCommandAtomicy(true);

		setClearSelection(false);
		setSteps(selectPointStep);

		addExitTransition(selectPointStep, AbstractState.COMPLETED_EVENT);
	}

	@Override
	protected void invokeState(Object stateId) {
		// Runs only once the step has supplied its point.
		if(isFinished()) {
			IPointObject point = (IPointObject)getArgument(0, 0);

			// A point whose glue is already a BoundGlue gets no command, so the transaction stays
			// empty for it.
			if(!(point.getGlue() instanceof BoundGlue)) {
				SetValueCommand cmd = new SetValueCommand(point, "glue", new BoundGlue());
				getTransaction().addCommand(cmd);
			}
		}
	}

	@Override
	protected String getCommitName() {
		// Formats the message under typeId with the picked point as its argument.
		return SketchpadResources.formatMessage(typeId, getArgument(0, 0));
	}
}
