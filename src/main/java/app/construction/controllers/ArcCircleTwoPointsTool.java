/*
 * Builds an arc on an existing circle from three inputs: a circle, an arc start point and an arc
 * end point. The constructor wires the steps so that each completion moves to the next, and the
 * third step exits. During the end step, buildArc creates a free preview point at the start
 * location and an arc glued to the circle, the start point and that preview point. Once the tool
 * finishes, the preview point is swapped for the clicked end point if they differ. getCombinations
 * accepts a three-object selection in any of three orders and reorders it so the circle comes
 * first.
 */
package app.construction.controllers;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.geom.circles.ArcCircleTwoPointsGlue;
import app.sketch.tools.FilterTool;
import app.sketch.tools.SmartPointTool2;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.PreviewAdapter;
import rus.sketchpad.control.impl.fsm.PreviewTool;
import rus.sketchpad.control.impl.fsm.StepActions;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;

public class ArcCircleTwoPointsTool extends PreviewTool {
    /**
     * The first step accepts only circles, so argument 0 can safely be cast to ICircleObject in
     * later steps.
     */
    private final FilterTool circleState = new FilterTool("select-circle", "controllers.arc-circle-2points.circle",
            "cursors.arc-circle-2points.step1", ICircleObject.class);

    private final SmartPointTool2 arcStartState = new SmartPointTool2("arc-start", "controllers.arc-circle-2points.firstPoint",
            "cursors.arc-circle-2points.step2", stepFilter);

    /**
     * Only the end step has a PreviewAdapter, so only this step shows the arc following the cursor
     * before the click.
     */
    private final SmartPointTool2 arcEndState = new SmartPointTool2("arc-end", "controllers.arc-circle-2points.secondPoint",
            "cursors.arc-circle-2points.step3", new PreviewAdapter(this), stepFilter);

    public ArcCircleTwoPointsTool() {
        super("arc-circle-2points", "undo.create.arc", true);

        setSteps(circleState, arcStartState, arcEndState);

        // Argument indices 0, 1 and 2 used in buildArc follow this step order.
        addTransition(circleState, AbstractState.COMPLETED_EVENT, arcStartState);
        addTransition(arcStartState, AbstractState.COMPLETED_EVENT, arcEndState);
        addExitTransition(arcEndState, AbstractState.COMPLETED_EVENT);
    }

    /**
     * Arguments:
     *  0 - circle
     *  1 - start
     *  2 - end
     */
    protected IArcObject buildArc(IArcObject obj) {
        ISheet sheet = getSheet();
        StepActions currentState = getCurrentState();
        // On the start step only the target frame is fixed. Execution then falls through and
        // returns obj unchanged, because the tool is not finished yet.
        if (currentState == arcStartState) {
            fixTargetFrame();
        } else if (currentState == arcEndState) {
            ICircleObject circle = (ICircleObject) getArgument(0, 0);
            IPointObject start = (IPointObject) getArgument(1, 0);

            // The moving end point starts on the start point, so the preview arc is degenerate
            // until the cursor moves it.
            IPointObject point3 = SketchObjectFactory.createPoint(sheet);
            SketchObjectFactory.setFreeLocation(point3, start.getVector());
            // Registering point3 as this step's preview lets the finish branch find it again
            // through getCurrentStepPreview.
            setCurrentStepPreview(point3);

            IArcObject arc = SketchObjectFactory.createArc(sheet);
            arc.setGlue(new ArcCircleTwoPointsGlue(circle, start, point3));
            return arc;
        }

        // After the last click, argument (2, 0) is either the preview point itself or another
        // point the user picked. In the second case, parent slot 2 (the end in the glue's circle,
        // start, end order) is repointed and the preview point is removed.
        if (isFinished()) {
            IPointObject preview = (IPointObject) getCurrentStepPreview();
            IPointObject point3 = (IPointObject) getArgument(2, 0);
            if (preview != point3) {
                obj.setParent(2, point3);
                removeObject(preview);
            }
        }

        return obj;
    }

    @Override
    protected Collection getCombinations(List list) {
        if (list.size() != 3) {
            return Collections.EMPTY_LIST;
        }
        ICanvasObject object1 = (ICanvasObject) list.get(0);
        ICanvasObject object2 = (ICanvasObject) list.get(1);
        ICanvasObject object3 = (ICanvasObject) list.get(2);

        if (object1 instanceof ICircleObject && object2 instanceof IPointObject && object3 instanceof IPointObject) {
            return Collections.singletonList(new Object[]{object1, object2, object3});
        } else if (object1 instanceof IPointObject && object2 instanceof ICircleObject && object3 instanceof IPointObject) {
            return Collections.singletonList(new Object[]{object2, object1, object3});
        } else if (object1 instanceof IPointObject && object2 instanceof IPointObject && object3 instanceof ICircleObject) {
            return Collections.singletonList(new Object[]{object3, object1, object2});
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    @Override
    protected ICanvasObject buildConstructionPreview(ICanvasObject obj) {
        return buildArc((IArcObject) obj);
    }
}
