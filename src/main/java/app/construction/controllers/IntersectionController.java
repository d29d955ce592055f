/*
 * Creates the intersection points of two parametric curves. The machine asks for a first curve,
 * then a second one that must also pass objectFilter, and it exits after the second pick. Once
 * finished, the factory returns an array of points for the two curves, and each point is pushed as
 * an argument. The undo name is built from part of the second step's arguments.
 */
package app.construction.controllers;

import java.util.List;

import app.sketch.tools.FilterTool;
import app.sketchpad.richtext.AndFilter;
import app.sketchpad.richtext.TypeFilter;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;

public class IntersectionController extends AbstractFsmController {
	private final InteractiveState firstCurveState;
	private final InteractiveState secondCurveState;

	public IntersectionController() {
		super("intersection-point", "undo.create.point", true);
		firstCurveState = new FilterTool("select-first-curve", "controllers.curveintersection.Curve1", "cursors.intersection.curve1", IParametricCurveObject.class);
		// The second pick is limited to parametric curves that also pass objectFilter.
		secondCurveState = new FilterTool("select-first-curve", "controllers.curveintersection.Curve2", "cursors.intersection.curve2", new AndFilter(new TypeFilter(IParametricCurveObject.class), objectFilter));
		setSteps(firstCurveState, secondCurveState);
		addTransition(firstCurveState, AbstractState.COMPLETED_EVENT, secondCurveState);
		addExitTransition(secondCurveState, AbstractState.COMPLETED_EVENT);
	}
	
	@Override
	protected void invokeState(Object state) {
		if(isFinished()) {
			IParametricCurveObject curve1 = (IParametricCurveObject)getArgument(0, 0);
			IParametricCurveObject curve2 = (IParametricCurveObject)getArgument(1, 0);

			ISheet sheet = getActiveSheet();

			// Every point in the returned array is pushed; an empty array pushes nothing.
			final IPointObject [] points = SketchObjectFactory.createIntersectionPoints(sheet, curve1, curve2);

			for (int i = 0; i < points.length; i++) {
				pushArgument(points[i]);
			}			
		}
	}
	@Override
	protected String getCommitName() {
		@SuppressWarnings("rawtypes")
		List args = getArguments(1);
		// subList excludes both the first and the last entry: with four entries it passes the
		// entries at indices 1 and 2.
		return SketchpadResources.formatUndo(typeId, args.subList(1, args.size()-1));
	}
}
