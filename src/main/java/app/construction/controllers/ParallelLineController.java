/*
 * Runs a two-step interaction in which a line is picked first and then a point, after which the
 * controller exits. During the point step, buildConstructionPreview produces a temporary non-smart
 * line glued parallel to the chosen line through a temporary free point. Once the steps are
 * finished, the preview's parent slot 1 is replaced by the picked point and the temporary point is
 * removed. getCombinations accepts a line and a point in either order and always returns them line
 * first.
 */
package app.construction.controllers;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.sketch.tools.FilterTool;
import app.sketch.tools.SmartPointTool2;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.control.impl.fsm.PreviewAdapter;
import rus.sketchpad.control.impl.fsm.PreviewTool;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.ParallelLineGlue;

/**
 * Controller to create the parallel line.
 *
 */
public class ParallelLineController extends PreviewTool {
    private final InteractiveState lineStep = new FilterTool("select-line",
            "controllers.parallelline.Line", "cursors.parallel-line.step1", ILineObject.class);

    private final InteractiveState pointStep = new SmartPointTool2("select-point",
            "controllers.parallelline.Point", "cursors.parallel-line.step2", new PreviewAdapter(this), stepFilter);


    public ParallelLineController() {
        super("parallel-line", "undo.create.parallel-line", false);
        setSteps(lineStep, pointStep);
        addTransition(lineStep, AbstractState.COMPLETED_EVENT, pointStep);
        addExitTransition(pointStep, AbstractState.COMPLETED_EVENT);
    }

    protected ILineObject resolveParallelLine(ILineObject line) {
        ISheet sheet = getSheet();
        // While the point step runs, the preview is rebuilt from the line picked in the first
        // step, stored as argument (0, 0).
        if (getCurrentState() == pointStep) {
            fixTargetFrame();

            ILineObject line1 = (ILineObject) getArgument(0, 0);
            IPointObject current = SketchObjectFactory.createPoint(sheet);
            // A second entry in argument list 0 is used as the temporary point's starting
            // location; without one, the point starts at Vector2D.ZERO.
            if (getArguments(0).size() > 1) {
                SketchObjectFactory.setFreeLocation(current, (Vector2D) getArgument(0, 1));
            } else {
                SketchObjectFactory.setFreeLocation(current, Vector2D.ZERO);
            }
            // The temporary point is kept as the step preview so the finished branch can compare
            // it with the picked point and discard it.
            setCurrentStepPreview(current);

            final ILineObject parallel = SketchObjectFactory.createLine(sheet, LineVariant.LINE);
            parallel.setSmart(false);
            parallel.setGlue(new ParallelLineGlue(line1, current));
            return parallel;
        } else if (isFinished()) {
            IPointObject current = (IPointObject) getCurrentStepPreview();
            final IPointObject lastValue = (IPointObject) getArgument(1, 0);
            if (current != lastValue) {
                line.setParent(1, lastValue);
                removeObject(current);
            }
        }

        return line;
    }

    @Override
    protected Collection getCombinations(List argumentsList) {
        final int argumentCount = argumentsList.size();
        // Exactly two arguments are required; any other count yields an empty list.
        if (argumentCount != 2) return Collections.EMPTY_LIST;
        ICanvasObject o1 = (ICanvasObject) argumentsList.get(0), o2 = (ICanvasObject) argumentsList.get(1);
        if ((o1 instanceof ILineObject) && (o2 instanceof IPointObject)) {
            return Collections.singletonList(new Object[]{o1, o2});
        } else if ((o2 instanceof ILineObject) && (o1 instanceof IPointObject)) {
            return Collections.singletonList(new Object[]{o2, o1});
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    @Override
    protected ICanvasObject buildConstructionPreview(ICanvasObject object) {
        return resolveParallelLine((ILineObject) object);
    }


}
