/*
 * Builds a parallelogram from three picked points. Entering the third step stores the first two
 * picks and adds a temporary point as the third vertex. It derives a fourth vertex through
 * ParallelogramVerticesGlue, then pushes that vertex, four edge segments and a filled polygon
 * placed below the vertices. On finishing, if the user picked an existing point instead of the
 * temporary one, every canvas object in the first two steps' argument lists has the temporary
 * point replaced by the picked one, and the temporary point is removed. The stored vertex fields
 * also feed the undo name.
 */
package app.construction.controllers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.glue3.ParallelogramVerticesGlue;
import app.polygon.PolygonPointsGlue;
import app.sketch.tools.SmartPointTool2;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsSegmentGlue;

public class ParallelogramController extends AbstractFsmController {
	transient IPointObject auxPoint;
	private transient IPointObject firstPoint;
	private transient IPointObject secondPoint;
	private transient IPointObject thirdPoint;
	private transient IPointObject fourthPoint;
	
	private final InteractiveState firstPointState;
	private final InteractiveState secondPointState;
	private final InteractiveState thirdPointState;
	public ParallelogramController() {
		super("parallelogram", "undo.create.parallelogram");
		firstPointState = new SmartPointTool2("first-point", "controllers.parallelogram.firstPoint", "cursors.parallelogram.step1");
		secondPointState = new SmartPointTool2("second-point", "controllers.parallelogram.secondPoint", "cursors.parallelogram.step2", objectFilter);
		// Only the third step gets a preview source, so the shape appears once two points exist.
		thirdPointState = new SmartPointTool2("third-point", "controllers.parallelogram.thirdPoint", "cursors.parallelogram.step3", new ExpressionPreviewSource(this), objectFilter);
		setSteps(firstPointState, secondPointState, thirdPointState);

		addTransition(firstPointState, AbstractState.COMPLETED_EVENT, secondPointState);
		addTransition(secondPointState, AbstractState.COMPLETED_EVENT, thirdPointState);

		addExitTransition(thirdPointState, AbstractState.COMPLETED_EVENT);
	}
	@Override
	protected void invokeState(Object state) {
		if(state == thirdPointState) {
			ISheet activeSheet = getActiveSheet();
			firstPoint = (IPointObject) getArgument(0, 0);
			secondPoint = (IPointObject) getArgument(1, 0);
			
			// auxPoint marks the temporary vertex so that the finished branch can tell it apart
			// from a picked point.
			auxPoint = SketchObjectFactory.createPoint(activeSheet);
			thirdPoint = auxPoint;
			addObject(auxPoint);

			List points = new ArrayList();
			points.add(firstPoint);
			points.add(secondPoint);			
			points.add(thirdPoint);

			fourthPoint = SketchObjectFactory.createPoint(activeSheet);
			fourthPoint.setGlue(new ParallelogramVerticesGlue(firstPoint, secondPoint, thirdPoint));

			pushArgument(fourthPoint);
			points.add(fourthPoint);

			// Starting from the last vertex closes the outline: the loop joins p1-p4, p2-p1, p3-p2
			// and p4-p3, giving four segments.
			IPointObject last = (IPointObject) points.get(points.size()-1);

			// The polygon takes one less than the lowest vertex z-order: with a minimum of 5 among
			// the vertices it gets 4.
			int zOrder = ModelHelpers.getMinZOrder(points)-1;
			for (Iterator iter = points.iterator(); iter.hasNext();) {
				IPointObject point = (IPointObject) iter.next();
				ILineObject line = SketchObjectFactory.createLine(activeSheet, LineVariant.SEGMENT);				
				TwoPointsSegmentGlue glue = new TwoPointsSegmentGlue(point, last);
				line.setGlue(glue);
				pushArgument(line);
				last = point;
			}			

			IFilledPolygonObject polygon = SketchObjectFactory.createFilledPolygon(activeSheet);
			polygon.setGlue(new PolygonPointsGlue(points));
			polygon.setZOrder(zOrder);
			pushArgument(polygon);
		}
		if(isFinished()) {
			// The third step's first argument is the point that was finally picked, which may be
			// the temporary vertex itself.
			thirdPoint = (IPointObject) getArgument(2, 0);
			// an existing point was picked: rewire everything from the temporary point to it
			if(thirdPoint != auxPoint) {
				for (Iterator iter = getArguments(0).iterator(); iter.hasNext();) {
					Object arg = iter.next();
					if(arg instanceof ICanvasObject) {
						replaceParent((ICanvasObject) arg, auxPoint, thirdPoint);
					}
				}
				for (Iterator iter = getArguments(1).iterator(); iter.hasNext();) {
					Object arg = iter.next();
					if(arg instanceof ICanvasObject) {
						replaceParent((ICanvasObject) arg, auxPoint, thirdPoint);
					}
				}
				// Deleted only after all rewiring is done, so no remaining argument still names it
				// as a parent.
				removeObject(auxPoint);
			}
		}
	}
	@Override
	protected String getCommitName() {
		// Uses the vertex fields set in invokeState, with thirdPoint already updated to the final
		// pick.
		return SketchpadResources.formatMessage(typeId, firstPoint, secondPoint, thirdPoint, fourthPoint);
	}
}
