/*
 * Creates a horizontal line through a chosen point, with a preview that follows the cursor. The
 * first step accepts any input and the second step is a point picker that drives the preview.
 * During that step, buildHorizontalLine makes a line of fixed direction (1, 0) through a floating
 * point. When the tool finishes, the line is rebound to the point argument of step 1 and the
 * floating point is removed. onArgumentsSelected fakes a mouse move so the preview updates without
 * real pointer motion.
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

public class HorizontalLineTool extends PreviewTool {
	/**
	 * Shared direction for every preview line, which keeps the line parallel to the x axis.
	 */
	private static final Vector2D unitDirection = new Vector2D(1.0, 0.0);
	/**
	 * Initial location of each new floating point, given before the preview point is registered.
	 */
	private static final Vector2D farPoint = new Vector2D(
	            Double.MAX_VALUE,
	            Double.MAX_VALUE);

	/**
     * Внутренняя структура инструмента.
     */
	private final AnyInputState startState2;

	private final SmartPointTool2 endState;

	public HorizontalLineTool() {
		super("horizontalline", "undo.create.horizontalline");

		// The first step is an AnyInputState rather than a point picker.
		startState2 = new AnyInputState("first-point",
				"controllers.horizontalline.firstPoint",
				"cursors.horizontalline.step1");

		endState = new SmartPointTool2("first-point",
				"controllers.horizontalline.firstPoint",
				"cursors.horizontalline.step1",
				new PreviewAdapter(this), stepFilter);

		// описываем структуру
		setSteps(startState2, endState);

		// описание переходов
		addTransition(startState2, AbstractState.COMPLETED_EVENT, endState);
		addExitTransition(endState, AbstractState.COMPLETED_EVENT);
		
		// setArity(1) is applied after the steps and transitions are set up.
		setArity(1);
	}
	
	/**
	 * In the end step, a fresh line is built and returned, and the preview passed in is ignored;
	 * otherwise the given preview is returned, rebound first if the tool has finished.
	 */
	protected ILineObject buildHorizontalLine(ILineObject preview) {
        ISheet sheet = getSheet();

        if (getCurrentState() == endState) {
            IPointObject movablePoint = SketchObjectFactory.createPoint(sheet);

            // создаем плавающую точку
            SketchObjectFactory.setFreeLocation(movablePoint, farPoint);
            setCurrentStepPreview(movablePoint);

            // создаем горизонтальную линию через плавающую точку
            ILineObject line = SketchObjectFactory.createLine(sheet, LineVariant.LINE);
            // The floating point is the glue's parent 0, the slot the commit branch below
            // replaces.
            line.setGlue(new FixedTangentLineGlue(unitDirection, movablePoint));
            return line;

        } else {

            // по завершении привязываем линию к выбранной точке
            if (isFinished()) {
                IPointObject p1 = (IPointObject) getCurrentStepPreview();
                // The line must follow the point chosen in the second step, which is argument 1.
                IPointObject p2 = (IPointObject) getArgument(1, 0);

                // If the user committed onto the floating point itself, no swap happens and that
                // point is kept.
                if (p1 != p2) {
                    preview.setParent(0, p2);

                    // удаляем временную точку предпросмотра
                    removeObject(p1);
                }
            }
        }

        return preview;
    }
	
	/**
	 * Passes the current state a synthetic MouseEvent on the canvas component with zero
	 * coordinates and time, so the preview is rebuilt right after arguments are selected; this
	 * assumes the current state is an InteractiveState.
	 */
	@Override
	protected void onArgumentsSelected(final Object[] arg) {
		// имитируем движение мыши, чтобы обновить предпросмотр текущей стадии
        InteractiveState ctrl = ((InteractiveState) getCurrentState());
        ctrl.mouseMoved(new MouseEvent(getViewCanvas().getComponent(),
                0, 0L, 0, 0, 0, 0, false));
    }
	
	@Override
	protected ICanvasObject buildConstructionPreview(ICanvasObject preview){
		// The cast requires the incoming preview to be a line, or null when buildHorizontalLine
		// replaces it.
		preview = buildHorizontalLine((ILineObject)preview);
		return preview;
	}
}
