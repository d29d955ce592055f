/*
 * Puts a stroke mark on a line or arc picked in a single step, or adds one more stroke to an
 * existing mark. When finished, it searches the sheet for a stroke whose parents include the
 * curve. If none exists, it creates a stroke from the template, glued to the curve, and adds it to
 * the curve's owner through an undo command; otherwise it records a command that raises the stroke
 * count. Either way the stroke is pushed as the result.
 */
package app.construction.controllers;

import java.util.List;

import app.sketch.tools.FilterTool;
import app.sketchpad.commands.AddObjectsCommand;
import app.sketchpad.commands.SetValueCommand;
import app.sketchpad.commands.UndoTransaction;
import app.settings.ConstructionDefaults;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.impl.decorative.stroke.StrokeFactory;
import rus.sketchpad.model.impl.decorative.stroke.StrokeGlue;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObject;
import rus.sketchpad.model.impl.decorative.stroke.StrokeVariant;

public class StrokeTool extends AbstractFsmController {

    private final FilterTool strokeState;

    public StrokeTool() {
        super("component-stroke", "undo.create.stroke", true);
        // The existing selection is kept and the picked curve is not selected as an argument.
        setClearSelection(false);
        setSelectArguments(false);
        // LineOrArcFilter limits the single step to the kinds of curves it accepts.
        strokeState = new FilterTool("step", "controllers.stroke.Object", "cursors.stroke", new LineOrArcFilter(this));
        setSteps(strokeState);
        addExitTransition(strokeState, AbstractState.COMPLETED_EVENT);
    }

    @Override
    protected void invokeState(Object newState) {
        // The cast assumes the filter has let through only parametric curves.
        if (isFinished()) {
            IParametricCurveObject curve = (IParametricCurveObject)getArgument(0, 0);
            StrokeObject stroke = findStroke(curve);
            // Both branches change the model only through transaction commands, so one undo
            // reverts either the new stroke or the count change.
            if (null == stroke) stroke = createStroke(curve, getTransaction());
            else {
                // The new count comes from the stroke itself, so this method does not need to know
                // its range.
                int count = stroke.nextStrokesCount();
                getTransaction().addCommand(new SetValueCommand(stroke, "strokesCount", count));
            }
            pushArgument(stroke);
        }
    }

    @Override
    protected String getCommitName() {
        // The message key is typeId, filled with the picked curve.
        return SketchpadResources.formatMessage(typeId, getArgument(0, 0));
    }

    /**
     * Linear scan over every descendant of the sheet's root frame that returns the first stroke
     * listing the target among its parents, so at most one stroke per curve is ever found.
     */
    private StrokeObject findStroke(IParametricCurveObject target) {
        for(ICanvasObject obj : (List<ICanvasObject>) ModelHelpers.descendants(getActiveSheet().getRootFrame()))
            if (obj instanceof StrokeObject && obj.getParents().contains(target)) return (StrokeObject)obj;
        return null;
    }

    private StrokeObject createStroke(IParametricCurveObject target, UndoTransaction transaction) {
        StrokeFactory factory = (StrokeFactory)getFactory();
        // The uid comes from the tool's factory for the active sheet, which assumes getFactory
        // returns a StrokeFactory.
        String uid = factory.generateUid(getActiveSheet());
        ConstructionDefaults defaults = getApplication().getConstructionDefaults();
        StrokeObject stroke = new StrokeObject(factory, uid, null, null, StrokeVariant.STRAIGHT, 0);
        // Template settings are applied before the glue is attached.
        defaults.getStrokeTemplate().setup(stroke);
        stroke.setGlue(new StrokeGlue(target, .5));
        // The stroke is placed in the same owner as its curve and added only by this command, so
        // undoing the transaction removes it.
        transaction.addCommand(new AddObjectsCommand(target.getOwner(), stroke));
        return stroke;
    }

}
