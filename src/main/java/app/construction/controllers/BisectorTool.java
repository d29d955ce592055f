/*
 * Constructs a bisector ray from three points picked in turn, showing a live preview during the
 * last step. In the third step, the preview is a ray whose glue uses a temporary floating point
 * plus the first two points. When the user commits, the temporary point is swapped for the point
 * actually chosen and then removed. Steps are chained by completion events, and the third step
 * ends the tool.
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
import rus.sketchpad.model.impl.geom.lines.ThreePointsBisectorLineGlue;

public class BisectorTool extends PreviewTool {

    /**
     * Внутренняя структура инструмента.
     */
    private final SmartPointTool2 firstPointState;
    private final SmartPointTool2 secondPointState;
    private final SmartPointTool2 thirdPointState;

    public BisectorTool() {
        // The first two strings are the tool name and the undo message key.
        super("bisector", "undo.create.bisector", true);
        firstPointState = new SmartPointTool2("first-point",
                "controllers.bisector.firstPoint",
                "cursors.bisector.step1");

        secondPointState = new SmartPointTool2("second-point",
                "controllers.bisector.secondPoint",
                "cursors.bisector.step2",
                objectFilter);

        // Only the third step gets a PreviewAdapter, so buildConstructionPreview is driven while
        // the third point is being chosen.
        thirdPointState = new SmartPointTool2("third-point",
                "controllers.bisector.thirdPoint",
                "cursors.bisector.step3",
                new PreviewAdapter(this), stepFilter);

        // описываем структуру
        setSteps(firstPointState, secondPointState, thirdPointState);

        // описание переходов
        addTransition(firstPointState, AbstractState.COMPLETED_EVENT, secondPointState);
        addTransition(secondPointState, AbstractState.COMPLETED_EVENT, thirdPointState);
        addExitTransition(thirdPointState, AbstractState.COMPLETED_EVENT);
    }

    /**
     * The result depends on the current state: the second step only fixes the target frame, the
     * third step builds a new preview ray, and a finished controller rebinds the existing preview.
     */
    @Override
    protected ICanvasObject buildConstructionPreview(final ICanvasObject orig) {
        ICanvasObject preview = orig;
        ISheet sheet = getSheet();

        if (getCurrentState() == secondPointState) {
            fixTargetFrame();

        } else if (getCurrentState() == thirdPointState) {
            IPointObject p0 = (IPointObject) getArgument(0, 0);
            IPointObject p1 = (IPointObject) getArgument(1, 0);
            // The temporary point starts at the second point's location and is registered as this
            // step's preview, so it is the object that follows the cursor.
            IPointObject pt = SketchObjectFactory.createPoint(sheet);

            SketchObjectFactory.setFreeLocation(pt, p1.getVector());
            setCurrentStepPreview(pt);

            ILineObject line = SketchObjectFactory.createLine(sheet, LineVariant.RAY);
            // The temporary point is parent 0 of the glue, ahead of the second and first points;
            // the commit branch below relies on that slot.
            line.setGlue(new ThreePointsBisectorLineGlue(pt, p1, p0, true));
            return line;
        }

        // возврат к предыдущему состоянию
        if (isFinished()) {
            // точка для предпросмотра
            IPointObject p1 = (IPointObject) getCurrentStepPreview();
            IPointObject p2 = (IPointObject) getArgument(2, 0);

            // If the user committed onto the preview point itself, both references are the same
            // object and nothing is swapped; otherwise slot 0 moves to the chosen point, and the
            // temporary point is removed once it is no longer used.
            if (p1 != p2) {
                preview.setParent(0, p2);

                // удаляем временную точку предпросмотра
                removeObject(p1);
            }
        }

        return preview;
    }
}
