package actions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.sketchpad.commands.RemoveObjectsCommand;
import app.sketchpad.commands.SetParentCommand;
import app.sketchpad.commands.SetValueCommand;
import app.sketchpad.commands.UndoTransaction;
import app.construction.controllers.TextLabelController;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.sketchpad.richtext.AndFilter;
import app.sketchpad.richtext.TypeFilter;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.dialogs.ObjectChooserDialog;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.TextFormat;
import rus.sketchpad.view.Dialogs;
import app.sketch.tools.FilterTool;

/**
 * Two picks: the point to replace, then its replacement. Chosen dependents of the first are
 * rewired to the second.
 */
public class SubstituteController extends AbstractFsmController {
	private static final Log log = LogFactory.getLog(SubstituteController.class);

	private final FilterTool substituteFromStep = new FilterTool("substitute-from",
		"controllers.substitute.step1", "cursors.substitute.step1", IPointObject.class);

	private final FilterTool substituteToStep = new FilterTool("substitute-to",
		"controllers.substitute.step2", "cursors.substitute.step2",
		new AndFilter(new TypeFilter(IPointObject.class), objectFilter));

	public SubstituteController() {
		super("substitute", "undo.substitution.description");

		setSteps(substituteFromStep,
			substituteToStep);

		addTransition(substituteFromStep, AbstractState.COMPLETED_EVENT, substituteToStep);
		addExitTransition(substituteToStep, AbstractState.COMPLETED_EVENT);
	}

	@Override
	protected void invokeState(Object stateId) {
		if (isFinished()) {
			ICanvasObject arg1O = (ICanvasObject) getArgument(0, 0);
			ICanvasObject arg2O = (ICanvasObject) getArgument(1, 0);

			ISheet sheet = getActiveSheet();
			List objectsToBePatched = new ArrayList();

			// Candidates are objects with arg1O among their parents. Anything arg2O depends on is
			// excluded, since rewiring it to arg2O would create a cycle; both arguments are
			// excluded too.
			for (ICanvasObject object : (List<ICanvasObject>) ModelHelpers.descendants(sheet.getRootFrame())) {
				if (object.getParents().contains(arg1O) && !arg2O.doesDependOn(object) && object != arg1O && object != arg2O) {
					objectsToBePatched.add(object);
				}
			}

			ILabelObject arg1OLabel = null;
			ILabelObject arg2OLabel = null;

			if (arg1O instanceof ILabelable) {
				arg1OLabel = TextLabelController.findLabel((ILabelable) arg1O);
				// The first point's label is not offered; it is handled separately below.
				objectsToBePatched.remove(arg1OLabel);
			}

			if (arg2O instanceof ILabelable) {
				arg2OLabel = TextLabelController.findLabel((ILabelable) arg2O);
			}

			// Nothing to rewire: report the error and reset.
			if (objectsToBePatched.isEmpty()) {
				Dialogs.showRootError(SketchpadResources.formatMessage("error.substitute.children-missed", arg1O.toString(TextFormat.STRICT_PLAIN)));
				reset();
				return;
			}

			ObjectChooserDialog dlg = new ObjectChooserDialog(SwingHelper.getRootFrame(), objectsToBePatched, objectsToBePatched);
			dlg.setVisible(true);

			// Cancel, or OK with nothing chosen, resets.
			if (!dlg.wasOkPressed()) {
				reset();
			} else {
				List changeOvners = (List) dlg.getReturnValue();
				if (!changeOvners.isEmpty()) {
					try {
						UndoTransaction transaction = getTransaction();

						// Both labelled: drop the first point's label. Only the first labelled:
						// move its text to arg2O, clear arg1O's, and rewire the label object along
						// with the chosen ones.
						if (arg1OLabel != null && arg2OLabel != null) {
							transaction.addCommand(new RemoveObjectsCommand(arg1OLabel));
						} else if (arg1OLabel != null && arg2OLabel == null) {
							changeOvners.add(arg1OLabel);
							transaction.addCommand(new SetValueCommand(arg2O, "label", arg1OLabel.getLabelText()));
							transaction.addCommand(new SetValueCommand(arg1O, "label", ""));
						}

						for (Iterator iterator = changeOvners.iterator(); iterator.hasNext();) {
							Object obj = iterator.next();
							List parents = ((ICanvasObject) obj).getParents();
							// Every parent slot holding arg1O is replaced by index, so an object
							// that refers to it twice changes both.
							for (int i = 0; i < parents.size(); i++) {
								if (parents.get(i) == arg1O) {
									transaction.addCommand(new SetParentCommand((ICanvasObject) obj,
										i,
										arg2O));
								}
							}
						}
					} catch (ObjectSubstitutionException ex) {
						// A failed substitution is logged, shown to the user, and reset.
						log.error("Error in substitute", ex);
						Dialogs.showRootError(SketchpadResources.formatMessage("error.substitute.general", ex.getMessage()));
						reset();
					}
				} else {
					reset();
				}
			}
		}
	}

	@Override
	protected String getCommitName() {
		return SketchpadResources.formatMessage(typeId, getArgument(0, 0), getArgument(1, 0));
	}
}
