/*
 * Creates a vector from two points, with a live preview during the second step. On entering that
 * step it fixes the target frame, creates a floating point at the first point and glues a preview
 * vector from the fixed point to the floating one. On commit, parent slot 1 of the vector is moved
 * to the actually chosen second point and the floating point is removed, unless the user committed
 * onto the floating point itself.
 */
package app.construction.controllers;

import app.sketch.tools.SmartPointTool2;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.PreviewAdapter;
import rus.sketchpad.control.impl.fsm.PreviewTool;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.SketchObjectFactory;
import vectors.TwoPointVectorGlue;

public class VectorTool extends PreviewTool {

    ///////////////////////////////////////////////////////////////////////
    //               Внутренняя структура инструмента                    //
    ///////////////////////////////////////////////////////////////////////

    // первая точка, создаваемая или выбираемая пользователем
    // вторая точка, создаваемая или выбираемая пользователем
    private final SmartPointTool2 firstPointState;

    private final SmartPointTool2 secondPointState;

    public VectorTool() {
        // The first two strings are the tool name and the undo message key.
        super("vector", "undo.create.vector", true);

        firstPointState = new SmartPointTool2("first-point",
                "controllers.vector.point-1",
                "cursors.vector.step1");

        // Only the second step gets a PreviewAdapter, so previews are built only while the end
        // point is being chosen.
        secondPointState = new SmartPointTool2("second-point",
                "controllers.vector.point-2",
                "cursors.vector.step2",
                new PreviewAdapter(this), stepFilter);

        setSteps(firstPointState, secondPointState);

        addTransition(firstPointState, AbstractState.COMPLETED_EVENT, secondPointState);
        addExitTransition(secondPointState, AbstractState.COMPLETED_EVENT);
    }

    /**
     * Метод при первичном определении предпросмотра
     */
    @Override
    protected ICanvasObject buildConstructionPreview(ICanvasObject preview) {
        ISheet sheet = getSheet();
        if (getCurrentState() == secondPointState) {

            // если пришли ко второй стадии - добавляем рамку для изображения
            fixTargetFrame();

            IPointObject fixedPoint = (IPointObject) getArgument(0, 0);
            IPointObject movablePoint = SketchObjectFactory.createPoint(sheet);

            // создаем плавающую точку
            SketchObjectFactory.setFreeLocation(movablePoint, fixedPoint.getVector());
            setCurrentStepPreview(movablePoint);

            // создаем вектор и привязываем его к точкам
            IVectorObject vector = SketchObjectFactory.createVector(sheet);
            // The floating point is parent 1 of the glue, the slot the commit branch replaces.
            vector.setGlue(new TwoPointVectorGlue(fixedPoint, movablePoint));

            preview = vector;

        } else {
            // The cast requires the preview from the second step to be a vector.
            IVectorObject vector = (IVectorObject) preview;

            // если уже пошли вверх - вернуть обратно
            if (isFinished()) {
                IPointObject p1 = (IPointObject) getCurrentStepPreview();
                IPointObject p2 = (IPointObject) getArgument(1, 0);

                // If the user committed onto the floating point itself, both references match and
                // that point stays as the end point.
                if (p1 != p2) {
                    vector.setParent(1, p2);

                    // удаляем временную точку предпросмотра
                    removeObject(p1);
                }
            }
        }

        return preview;
    }

}
