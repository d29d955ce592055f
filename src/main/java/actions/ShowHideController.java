/*
 * Controller that flips the visibility of canvas objects in a single transaction. Objects come
 * either from the current selection, through trySelection, or from one interactive pick.
 * applyVisibility queues a visibility SetValueCommand for each object that qualifies.
 * getCommitName derives the undo label from the visibility of the collected arguments.
 */
package actions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.sketchpad.commands.SetValueCommand;
import app.sketchpad.controller.ActionBinding;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Visibility;
import app.sketch.tools.FilterTool;

public class ShowHideController extends AbstractFsmController {
    /**
     * The single interactive step. It accepts any ICanvasObject.
     */
    private final InteractiveState step = new FilterTool("step", "controllers.showhide", "cursors.showhide", ICanvasObject.class);

    public ShowHideController() {
        super("show-hide", null);
        setClearSelection(false);
        setSelectArguments(false);
        setSteps(step);
        addExitTransition(step, AbstractState.COMPLETED_EVENT);
    }

    /**
     * Returning false on an empty selection leaves the controller to run its interactive step
     * instead.
     */
    @Override
    protected boolean trySelection(ActionBinding binding) {
        ISheet activeSheet = getActiveSheet();

        List<ICanvasObject> list = activeSheet.getSelection().list();
        if(list.isEmpty()) {
            return false;
        }

        setInteractiveMode(false);

        int showCount = 0;
        int hideCount = 0;
        for (ICanvasObject obj : list) {
            if(obj.getVisibility().isVisible()) {
                ++showCount;
            }
            else {
                ++hideCount;
            }
        }

        // All visible objects set show to true. All hidden objects set it to false. A mixed
        // selection also keeps true, because only showCount == 0 makes it false.
        boolean show = true;
        if(showCount == 0) {
            show = false;
        }
        else if(hideCount == 0) {
            show = true;
        }

        // With a mixed selection and show set to true, hidden objects return false and are
        // skipped. Only the visible ones get a command and become arguments.
        for (ICanvasObject obj : list) {
            boolean applied = applyVisibility(obj, show);
            if(applied) {
                pushArgument(obj);
            }
        }

        // When show is true and hidden objects are not displayed, the selection is cleared.
        if(!activeSheet.getSettings().isShowHidden() && show) {
            activeSheet.getSelection().clear();
        }

        getTransaction().commitWithDescription(getCommitName());

        return true;
    }

    @Override
    protected void invokeState(Object stateId) {
        // The command value follows the object's current state. A visible object gets a command
        // carrying HIDDEN, and a hidden one gets VISIBLE.
        if(isFinished() && isInteractiveMode()) {
            ICanvasObject obj = (ICanvasObject)getArgument(0, 0);
            if(obj.getVisibility().isVisible()) {
                applyVisibility(obj, true);
            }
            else {
                applyVisibility(obj, false);
            }
        }
    }

    @Override
    protected String getCommitName() {
        // The argument list is copied so that non-canvas entries can be removed without changing
        // the stored arguments.
        List<Object> list = new ArrayList<Object>(getArguments(0));
        boolean show = true;

        for (Iterator<Object> iter = list.iterator(); iter.hasNext();) {
            Object object = iter.next();
            if(!(object instanceof ICanvasObject)) {
                iter.remove();
                continue;
            }

            ICanvasObject obj = (ICanvasObject)object;
            // Each object overwrites show, so the label follows the last canvas object. With no
            // canvas objects, show stays true.
            show = obj.getVisibility().isVisible();
        }

        if(show) {
            return SketchpadResources.formatUndo("undo.show.description", list);
        }
        else {
            return SketchpadResources.formatUndo("undo.hide.description", list);
        }
    }

    /**
     * Returns false and adds nothing when the object is hidden and visible is false. Otherwise it
     * queues a command carrying HIDDEN for true and VISIBLE for false.
     */
    private boolean applyVisibility(ICanvasObject obj, boolean visible) {
        if(!obj.getVisibility().isVisible() == visible) {
            return false;
        }

        Visibility oldVisibility = visible? Visibility.HIDDEN : Visibility.VISIBLE;
        SetValueCommand cmd = new SetValueCommand(obj, "visibility", oldVisibility);
        getTransaction().addCommand(cmd);

        return true;
    }
}
