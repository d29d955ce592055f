/*
 * Builds an angle object from three point picks: a state machine steps from the first point to the
 * vertex and then to the last point, and the last two picks must pass both a point-type test and
 * the shared objectFilter. When the machine finishes, invokeState wraps the three picked points,
 * in pick order, in an AngleGlue on a new angle object and pushes that angle as an argument.
 * getCombinations trims the candidate triples so that each angle is offered in one direction only.
 */
package app.construction.controllers;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.angle.AngleGlue;
import app.sketch.tools.FilterTool;
import app.sketchpad.richtext.AndFilter;
import app.sketchpad.richtext.TypeFilter;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;

public class AngleController extends AbstractFsmController {
	private final InteractiveState firstPointState;
	private final InteractiveState centerPointState;
	private final InteractiveState lastPointState;
	public AngleController() {
		super("component-angle", "undo.create.angle", true);
		setCommandAtomicy(true);
		setOrderMakesSense(true);
		firstPointState = new FilterTool("first-point", "controllers.angle.FirstPoint", "cursors.angle.step1", IPointObject.class);
		centerPointState = new FilterTool("center-point", "controllers.angle.CenterPoint", "cursors.angle.step2", new AndFilter(new TypeFilter(IPointObject.class), objectFilter));
		lastPointState = new FilterTool("last-point", "controllers.angle.LastPoint", "cursors.angle.step3", new AndFilter(new TypeFilter(IPointObject.class), objectFilter));
		setSteps(firstPointState, centerPointState, lastPointState);
		addTransition(firstPointState, AbstractState.COMPLETED_EVENT, centerPointState);
		addTransition(centerPointState, AbstractState.COMPLETED_EVENT, lastPointState);
		addExitTransition(lastPointState, AbstractState.COMPLETED_EVENT);
	}
	@Override
	protected void invokeState(Object state) {
		// Runs when the machine enters the vertex step, so fixTargetFrame is called after the
		// first point is chosen and before the other two.
		if(state == centerPointState) {
			fixTargetFrame();
		}
		if(isFinished()) {
			// getArgument(step, 0) reads the first object recorded for each step, so p1, p2 and p3
			// follow the pick order and p2 is the vertex.
			IPointObject p1 = (IPointObject) getArgument(0, 0);
			IPointObject p2 = (IPointObject) getArgument(1, 0);
			IPointObject p3 = (IPointObject) getArgument(2, 0);
			IAngleObject angle = SketchObjectFactory.createAngle(getActiveSheet());
			angle.setGlue(new AngleGlue(p1, p2, p3));
			pushArgument(angle);
		}
	}
	@Override
	protected String getCommitName() {
		@SuppressWarnings("rawtypes")
		List args = getArguments(2);
		// Uses the last entry recorded for the third step; with two entries there it passes index
		// 1 to the message format.
		return SketchpadResources.formatMessage(typeId, getArgument(2, args.size()-1));
	}
	@Override
	@SuppressWarnings("rawtypes")
	protected Collection getCombinations(List list) {
		Collection combinations = super.getCombinations(list);
		// drop combinations that describe the same angle with its end points swapped
		for (Iterator iter = combinations.iterator(); iter.hasNext();) {
			Object[] objects = (Object[]) iter.next();
			for (Iterator it = combinations.iterator(); it.hasNext();) {
				Object[] comb = (Object[]) it.next();
				// A match needs the same middle point with the outer points swapped, so the mirror
				// of [A,B,C] is [C,B,A]. The outer combination is removed as soon as its mirror is
				// found. When the scan later reaches that mirror, its partner is already gone, so
				// one of the pair stays.
				if(objects[0] == comb[2] && objects[2] == comb[0] && objects[1] == comb[1]) {
					iter.remove();
					break;
				}
			}
		}
		return combinations;
	}
	
}
