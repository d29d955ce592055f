/*
 * Builds a ray from two picked points. On the second step the preview creates a free direction
 * point at the first point's position and a ray glued through both points. After the final click,
 * the ray's parent slot 1 is repointed to the clicked point and the preview point is removed, if
 * the two differ.
 */
package app.construction.controllers;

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

/**
 * A controller which can create rays.
 */
public class RayTool extends PreviewTool {
    private final SmartPointTool2 firstPointState = new SmartPointTool2("first-point", "controllers.ray.Point1", "cursors.ray.step1");

    private final SmartPointTool2 secondPointState = new SmartPointTool2("second-point", "controllers.ray.Point2",
        "cursors.ray.step2", new PreviewAdapter(this), stepFilter);

    public RayTool() {
        super("ray", "undo.create.ray", true);
        setSteps(firstPointState, secondPointState);

        addTransition(firstPointState, AbstractState.COMPLETED_EVENT, secondPointState);
        addExitTransition(secondPointState, AbstractState.COMPLETED_EVENT);
    }

    @Override
    protected ICanvasObject buildConstructionPreview(ICanvasObject obj) {
        ISheet sheet = getSheet();
        if (getCurrentState() == secondPointState) {
            // The frame is fixed before the preview objects are created on it.
            fixTargetFrame();
            IPointObject point1 = (IPointObject) getArgument(0, 0);
            IPointObject point = SketchObjectFactory.createPoint(sheet);
            // The direction point starts on the first point, so the ray has no direction until the
            // cursor moves it.
            SketchObjectFactory.setFreeLocation(point, point1.getVector());
            setCurrentStepPreview(point);

            ILineObject line = SketchObjectFactory.createLine(sheet, LineVariant.RAY);
            line.setGlue(new TwoPointsLineGlue(point1, point));
            return line;
        }

        // Outside the second step, obj is expected to be the ray built above, so the cast holds.
        ILineObject line = (ILineObject) obj;
        if (isFinished()) {
            IPointObject preview = (IPointObject) getCurrentStepPreview();
            IPointObject p2 = (IPointObject) getArgument(1, 0);
            if (preview != p2) {
                // Slot 1 is the second point of TwoPointsLineGlue, the one that sets the
                // direction.
                line.setParent(1, p2);
                removeObject(preview);
            }
        }

        return line;
    }
}
