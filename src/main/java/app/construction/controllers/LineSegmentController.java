/*
 * Draws a segment between two picked points with a live preview. While the second point is being
 * chosen, a temporary free point placed at the first point's location stands in as the far end, so
 * the preview segment can follow the cursor. When the second pick turns out to be a different
 * point, the segment is rewired to it and the temporary point is removed.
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
import rus.sketchpad.model.impl.geom.lines.TwoPointsSegmentGlue;

public class LineSegmentController extends PreviewTool {
	private final SmartPointTool2 firstPointState;
	private final SmartPointTool2 secondPointState;
	public LineSegmentController() {
		super("line-segment", "undo.create.line-segment", true);
		firstPointState = new SmartPointTool2("first-point", "controllers.linesegment.Point1", "cursors.linesegment.step1");
		// Only the second step gets a preview adapter and stepFilter, so the preview starts after
		// the first point exists.
		secondPointState = new SmartPointTool2("second-point", "controllers.linesegment.Point2", "cursors.linesegment.step2", new PreviewAdapter(this), stepFilter);
		setSteps(firstPointState, secondPointState);

		addTransition(firstPointState, AbstractState.COMPLETED_EVENT, secondPointState);

		addExitTransition(secondPointState, AbstractState.COMPLETED_EVENT);
	}
	@Override
	protected ICanvasObject buildConstructionPreview(ICanvasObject targetShape) {
		ISheet sheet = getSheet();
		// In the second step a fresh preview is built: the temporary point starts on p1 and is
		// registered as the step preview, which the finished branch below reads back.
		if(getCurrentState() == secondPointState) {
			fixTargetFrame();
			IPointObject p1 = (IPointObject) getArgument(0, 0);
			IPointObject newPoint = SketchObjectFactory.createPoint(sheet);
			SketchObjectFactory.setFreeLocation(newPoint, p1.getVector());
			setCurrentStepPreview(newPoint);
			ILineObject line = SketchObjectFactory.createLine(sheet, LineVariant.SEGMENT);
			TwoPointsSegmentGlue glue = new TwoPointsSegmentGlue(p1, newPoint);
			line.setGlue(glue);
			return line;			
		}
		// In any other state the caller's shape is treated as the line built by the branch above.
		ILineObject line = (ILineObject)targetShape;
		if(isFinished()) {
			IPointObject p1 = (IPointObject) getCurrentStepPreview();
			IPointObject p2 = (IPointObject) getArgument(1, 0);
			// If the picked point is the temporary preview point itself, it is kept as the end
			// point; otherwise parent slot 1 is moved to the picked point and the temporary point
			// is deleted.
			if(p1 != p2) {
				line.setParent(1, p2);
				removeObject(p1);
			}
		}
		return line;
	}
}
