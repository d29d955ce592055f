/*
 * Places a midpoint either from two points or from one segment. The first step accepts a point or,
 * through SegmentFilter, a segment: finding a segment ends the machine at once, while a point
 * leads to a second-point step. Entering that step creates a helper point and a midpoint glued to
 * p1 and the helper, so the midpoint can be shown before the second pick. On finishing, the
 * midpoint is rewired to the real second point, built fresh, or placed on the segment, and is then
 * pushed as the result. The helper and midpoint fields live for one run and are cleared by reset.
 */
package app.construction.controllers;

import app.sketch.tools.SmartPointTool;
import app.sketch.tools.SmartPointTool2;
import app.sketchpad.points.CenterOfInertiaGlue;
import app.sketchpad.points.FixedCurvePointGlue;
import app.sketchpad.richtext.SegmentFilter;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;

public class MidpointController extends AbstractFsmController {
	private final SmartPointTool segmentOrPointState;
	private final InteractiveState secondPointState;
	transient IPointObject helperPoint;
	transient IPointObject midpoint;
	
	public MidpointController() {
		super("middle-point", "undo.create.middlepoint", true);
		segmentOrPointState = new SmartPointTool("segment-or-point", "controllers.middlepoint.Point1", "cursors.middlepoint");
		segmentOrPointState.setAdditionalCurveFilter(new SegmentFilter());
		secondPointState = new SmartPointTool2("second-point", "controllers.middlepoint.Point2", "cursors.middlepoint", new MidpointPreviewProvider(this), new RectangleObjectFilter(this));
		setSteps(segmentOrPointState, secondPointState);
		// defaultEvent continues to the second point, while curveFoundEvent leaves directly; this
		// is how the later isFinished branch can see either a point or a line as the first
		// argument.
		addTransition(segmentOrPointState, SmartPointTool.defaultEvent, secondPointState);
		addExitTransition(segmentOrPointState, SmartPointTool.curveFoundEvent);
		addExitTransition(secondPointState, AbstractState.COMPLETED_EVENT);
		setArity(1);
	}
	
	@Override
	protected void invokeState(Object state) {
		if(state == secondPointState) {
			fixTargetFrame();
			ISheet activeSheet = getActiveSheet();
			IPointObject p1 = (IPointObject) getArgument(0, 0);
			helperPoint = SketchObjectFactory.createPoint(activeSheet);
			addObject(helperPoint);

			midpoint = SketchObjectFactory.createPoint(activeSheet);
			// Equal weights average the two positions: p1 at (0,0) and the helper at (4,2) give
			// (2,1).
			CenterOfInertiaGlue glue = new CenterOfInertiaGlue(new IPointObject[] {p1, helperPoint}, new double[] {1.0, 1.0});
			midpoint.setGlue(glue);
			addObject(midpoint);
		}
		if(isFinished()) {
			ISheet activeSheet = getActiveSheet();
			Object arg1 = getArgument(0, 0);
			if(arg1 instanceof IPointObject) {
				IPointObject p1 = (IPointObject) arg1;
				IPointObject p2 = (IPointObject) getArgument(1, 0);
				// A null midpoint means the second-point step set up no preview here, so it is
				// built directly from both picks.
				if(midpoint == null) {
					midpoint = SketchObjectFactory.createPoint(activeSheet);
					CenterOfInertiaGlue glue = new CenterOfInertiaGlue(new IPointObject[] {p1, p2}, new double[] {1.0, 1.0});
					midpoint.setGlue(glue);
					addObject(midpoint);
				} else if(p2 != helperPoint) {
					midpoint.setParent(1, p2);
					removeObject(helperPoint);
				}
			} else {
				ILineObject p1 = (ILineObject) arg1;
				midpoint = SketchObjectFactory.createPoint(activeSheet);
				// Parameter 0.5 sets the point halfway along the picked segment.
				FixedCurvePointGlue glue = new FixedCurvePointGlue(p1, 0.5);
				midpoint.setGlue(glue);
				addObject(midpoint);
			}
			pushArgument(midpoint);			
		}
	}			
	@Override
	protected void reset() {
		// Cleared before super.reset so that a later run does not reuse this run's helper or
		// midpoint and starts from the midpoint == null case.
		helperPoint = null;
		midpoint = null;
		super.reset();
	}
	@Override
	protected String getCommitName() {
		// A depth of 2 means two steps were taken, so both points appear in the name; after a
		// segment pick the second slot gets an empty string.
		if(getArgumentsDepth() == 2)
			return SketchpadResources.formatMessage(typeId, getArgument(0, 0), getArgument(1, 0));
		return SketchpadResources.formatMessage(typeId, getArgument(0, 0), "");
	}
}
