/*
 * Builds a vertical line through a picked point. The first step accepts any input. When arguments
 * are selected, onArgumentsSelected sends a synthetic mouse move to the current state, so its move
 * handling runs without waiting for real movement. In the second step the preview is a line with
 * fixed direction (0, 1) through a free point that starts at a far location. After the click, the
 * line's parent 0 is switched to the clicked point and the preview point is removed if they
 * differ.
 */
package app.construction.controllers;

import java.awt.event.MouseEvent;

import app.sketch.tools.AnyInputState;
import app.sketch.tools.SmartPointTool2;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.control.impl.fsm.PreviewAdapter;
import rus.sketchpad.control.impl.fsm.PreviewTool;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.FixedTangentLineGlue;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

public class VerticalLineTool extends PreviewTool {
    private static final Vector2D verticalDirection = new Vector2D(0.0, 1.0);
    /**
     * The preview point starts at the largest finite double coordinates until the cursor moves it.
     */
    private static final Vector2D farPoint = new Vector2D(Double.MAX_VALUE, Double.MAX_VALUE);
    private final AnyInputState firstPointState = new AnyInputState("first-point",
        "controllers.verticalline.firstPoint", "cursors.verticalline.step1");
    private final SmartPointTool2 secondPointState = new SmartPointTool2("first-point", "controllers.verticalline.firstPoint",
        "cursors.verticalline.step1", new PreviewAdapter(this), stepFilter);

    public VerticalLineTool() {
        super("verticalline", "undo.create.verticalline", true);

        setSteps(firstPointState, secondPointState);

        addTransition(firstPointState, AbstractState.COMPLETED_EVENT, secondPointState);

        addExitTransition(secondPointState, AbstractState.COMPLETED_EVENT);

        setArity(1);
    }

    protected ILineObject buildVerticalLine(ILineObject object) {
        ISheet sheet = getSheet();

        // Only the second step builds new objects, and only the finished state substitutes the
        // point; any other state returns the object unchanged.
        if (getCurrentState() == secondPointState) {
            IPointObject point = SketchObjectFactory.createPoint(sheet);
            SketchObjectFactory.setFreeLocation(point, farPoint);
            setCurrentStepPreview(point);
            ILineObject line = SketchObjectFactory.createLine(sheet, LineVariant.LINE);
            line.setGlue(new FixedTangentLineGlue(verticalDirection, point));
            return line;
        } else if (isFinished()) {
            IPointObject preview = (IPointObject) getCurrentStepPreview();
            IPointObject p = (IPointObject) getArgument(1, 0);
            if (preview != p) {
                // Slot 0 is the point that FixedTangentLineGlue takes along with the fixed
                // direction.
                object.setParent(0, p);
                removeObject(preview);
            }
        }

        return object;
    }

    @Override
    protected void onArgumentsSelected(Object[] arguments) {
        InteractiveState state = (InteractiveState) getCurrentState();
        // This is an event with id 0, time 0 and position (0, 0), with no modifiers and no clicks,
        // raised on the view's component and passed straight to the current state's mouseMoved.
        state.mouseMoved(new MouseEvent(getViewCanvas().getComponent(), 0, 0L, 0, 0, 0, 0, false));
    }

    @Override
    protected ICanvasObject buildConstructionPreview(ICanvasObject obj) {
        return buildVerticalLine((ILineObject) obj);
    }

}
