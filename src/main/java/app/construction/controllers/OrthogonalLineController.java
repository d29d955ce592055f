/*
 * Draws a line perpendicular to a chosen line through a chosen point. The first step picks the
 * line; the second uses a preview point so the perpendicular can be shown before the point is
 * fixed. That preview point is placed from a vector stored with the line pick, or at the origin
 * when there is none. On finishing, the line is rewired to the picked point when it differs from
 * the preview point. getCombinations turns a two-object selection of one line and one point into
 * the single ordered pair [line, point].
 */
package app.construction.controllers;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.sketch.tools.FilterTool;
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
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.PerpendicularLineGlue;

public class OrthogonalLineController extends PreviewTool {
	private final InteractiveState lineState;
	private final InteractiveState pointState;

	public OrthogonalLineController() {
		// The third argument is false here, unlike the other controllers in this package.
		super("ortogonal-line", "undo.create.ortogonal-line", false);
		lineState = new FilterTool("select-line", "controllers.ortogonalline.Line", "cursors.ortogonal-line.step1", ILineObject.class);
		pointState = new SmartPointTool2("select-point", "controllers.ortogonalline.Point", "cursors.ortogonal-line.step2", new PreviewAdapter(this), new OrthogonalLineHook(this));
		setSteps(lineState, pointState);
		addTransition(lineState, AbstractState.COMPLETED_EVENT, pointState);
		addExitTransition(pointState, AbstractState.COMPLETED_EVENT);
	}

	@SuppressWarnings("rawtypes")
	protected ILineObject createOrthogonalLine(ILineObject targetShape) {
		ISheet sheet = getSheet();
		if(getCurrentState() == pointState) {
			fixTargetFrame();
			ILineObject targetLine = (ILineObject) getArgument(0, 0);
			IPointObject newPoint = SketchObjectFactory.createPoint(sheet);
			// A second entry in the first step's arguments is read as a Vector2D for the preview
			// point's start; with only the line recorded, the point starts at Vector2D.ZERO.
			if(getArguments(0).size() > 1) {
				SketchObjectFactory.setFreeLocation(newPoint, (Vector2D)getArgument(0, 1));
			} else {
				SketchObjectFactory.setFreeLocation(newPoint, Vector2D.ZERO);
			}
			setCurrentStepPreview(newPoint);

			ILineObject line = SketchObjectFactory.createLine(sheet, LineVariant.LINE);
			// The new line is marked not smart before its glue is set.
			line.setSmart(false);
			PerpendicularLineGlue glue = new PerpendicularLineGlue(targetLine, newPoint);
			line.setGlue(glue);
			return line;			
		}
		if(isFinished()) {
			IPointObject p1 = (IPointObject) getCurrentStepPreview();
			IPointObject p2 = (IPointObject) getArgument(1, 0);
			// If the preview point itself was picked, it stays; otherwise parent slot 1 of the
			// line is moved to the picked point and the preview point is deleted.
			if(p1 != p2) {
				targetShape.setParent(1, p2);
				removeObject(p1);
			}
		}
		return targetShape;
	}
	@Override
	protected Collection getCombinations(List list) {
		// Any selection size other than two gives no combination.
		if(list.size() != 2) return Collections.EMPTY_LIST;
		ICanvasObject o0 = (ICanvasObject) list.get(0);
		ICanvasObject o1 = (ICanvasObject) list.get(1);
		// The order is fixed as line then point, so selecting the point first gives the same pair
		// as selecting the line first. Two lines or two points give an empty list.
		if(o0 instanceof ILineObject && o1 instanceof IPointObject) {
			return Collections.singletonList(new Object [] {o0, o1});			
		}
		if(o1 instanceof ILineObject && o0 instanceof IPointObject) {
			return Collections.singletonList(new Object [] {o1, o0});			
		}
		return Collections.emptyList();
	}
	@Override
	protected ICanvasObject buildConstructionPreview(ICanvasObject targetShape) {
		return createOrthogonalLine((ILineObject) targetShape);
	}
}
