/*
 * Builds a regular polygon from two picked vertices with a fixed side count or one entered by the
 * user. setActionBinding settles the count before the tool is bound, and cancels the command if
 * the dialog is dismissed. Entering the second step adds a temporary second vertex at the first
 * point's location. It then derives the remaining vertices through RegularPolygonVerticesGlue,
 * joins them in a closed ring of segments, and adds a filled polygon under the first vertex. On
 * finishing, the temporary vertex is either replaced everywhere by the picked point or kept and
 * made visible.
 */
package app.construction.controllers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.glue3.RegularPolygonVerticesGlue;
import app.polygon.PolygonPointsGlue;
import app.sketch.tools.SmartPointTool2;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.points.BoundGlue;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.dialogs.SpinnerDialog;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsSegmentGlue;

public class RegularPolygonController extends AbstractFsmController {
	/**
	 * The side count given to the constructor; a value of zero or less makes setActionBinding ask
	 * the user.
	 */
	private final int fixedSides;
	/**
	 * The count actually used to build the polygon, set in setActionBinding before any step runs.
	 */
	private int sides;
	private boolean spinnerUsed = false;
	private final InteractiveState firstPointState;
	private final InteractiveState secondPointState;
	transient IPointObject centerPoint;

	public RegularPolygonController(String typeID, String commitNameKey, 
			int sides) throws IllegalArgumentException {
		super(typeID, commitNameKey);
		this.fixedSides = sides;
		firstPointState = new SmartPointTool2("first", 
				"controllers." + typeID + ".firstPoint", 
				"cursors." + typeID + ".step1");
		secondPointState = new SmartPointTool2("second", 
				"controllers." + typeID + ".secondPoint", 
				"cursors." + typeID + ".step2", 
				new RectangleDiagonalPreview(this), objectFilter);
		setSteps(firstPointState, secondPointState);
		addTransition(firstPointState, AbstractState.COMPLETED_EVENT, secondPointState);
		addExitTransition(secondPointState, AbstractState.COMPLETED_EVENT);
	}
	@Override
	public void setActionBinding(ActionBinding binding) {
		// a non-positive side count means the user is asked for it
		if(fixedSides <= 0) {
			// The dialog offers a range of 3 to 99 for the side count.
			SpinnerDialog spinnerDialog = new SpinnerDialog(SwingHelper.getRootFrame(), SketchpadResources.getString("controllers.regularpolygon.enter_n_title"), SketchpadResources.getString("controllers.regularpolygon.enter_n"), 3, 99, 3, 1);
			spinnerDialog.setVisible(true);
			// Only an OK press binds the tool; otherwise the command is cancelled and
			// super.setActionBinding is never called.
			if(spinnerDialog.wasOkPressed()) {
				sides = ((Integer)spinnerDialog.getReturnValue()).intValue();
				super.setActionBinding(binding);
			} else {
				this.cancelCommand();
			}
		} else {
			sides = fixedSides;
			super.setActionBinding(binding);
		}
	}
	@Override
	protected void invokeState(Object state) {
		if(state == secondPointState) {
			ISheet activeSheet = getActiveSheet();
			IPointObject p1 = (IPointObject) getArgument(0, 0);			
			Vector2D coords1 = p1.getVector();
			// The temporary second vertex starts on top of the first point and is given a
			// BoundGlue.
			centerPoint = SketchObjectFactory.createPoint(activeSheet);			
			SketchObjectFactory.setFreeLocation(centerPoint, coords1);
			centerPoint.setGlue(new BoundGlue());
			addObject(centerPoint);
			IPointObject p2 = centerPoint; 
			List points = new ArrayList();
			points.add(p1);
			points.add(p2);		

			// The polygon goes one z-order below the first vertex.
			int zOrder = p1.getZOrder()-1;
			IPointObject last = p2;
			ILineObject line = SketchObjectFactory.createLine(activeSheet, LineVariant.SEGMENT);				
			TwoPointsSegmentGlue glue = new TwoPointsSegmentGlue(p1, p2);
			line.setGlue(glue);
			pushArgument(line);

			// Vertices 0 and 1 are p1 and p2, so the loop makes vertices 2 through sides-1: for
			// sides = 5 it creates three points and three segments. Each segment joins a new
			// vertex to the one before it.
			for( int k=2; k < sides; k++) { 
				IPointObject p = SketchObjectFactory.createPoint(activeSheet);			
				RegularPolygonVerticesGlue rpGlue = new RegularPolygonVerticesGlue(p1, p2, k, sides);
				p.setGlue(rpGlue);
				pushArgument(p);
				points.add(p);
				if(last != null) {
					line = SketchObjectFactory.createLine(activeSheet, LineVariant.SEGMENT);				
					glue = new TwoPointsSegmentGlue(p, last);
					line.setGlue(glue);
					pushArgument(line);
				}
				last = p;
			}			
			// The closing segment joins the last vertex back to p1; with the first segment this
			// gives sides segments in all, five for a pentagon.
			line = SketchObjectFactory.createLine(activeSheet, LineVariant.SEGMENT);
			glue = new TwoPointsSegmentGlue((IPointObject)points.get(0), last);
			line.setGlue(glue);
			pushArgument(line);
			IFilledPolygonObject polygon = SketchObjectFactory.createFilledPolygon(activeSheet);
			polygon.setGlue(new PolygonPointsGlue(points));
			polygon.setZOrder(zOrder);
			pushArgument(polygon);
		} else if(isFinished()) {
			IPointObject p2 = (IPointObject) getArgument(1, 0);
			// When another point was picked, every collected argument has the temporary vertex
			// swapped for it and the temporary vertex is deleted. When the temporary vertex itself
			// was picked, it stays and is made visible.
			if(centerPoint != null && p2 != centerPoint) {
				final List allObjects = new ArrayList();
				collectArguments(allObjects);
				for (Iterator iter = allObjects.iterator(); iter.hasNext();) {
					Object arg = iter.next();
					if(arg instanceof ICanvasObject) {
						replaceParent((ICanvasObject) arg, centerPoint, p2);
					}
				}				
				removeObject(centerPoint);
			} else {
				centerPoint.setVisibility(Visibility.VISIBLE);
			}
		}
	}
	@Override
	protected String getCommitName() {
		// Names the polygon by the labels of the first object picked in each of the two steps.
		return SketchpadResources.formatMessage(typeId, ((ILabelable)getArgument(0, 0)).getLabel(), ((ILabelable)getArgument(1, 0)).getLabel());
	}
	@Override
	public void clearInput() {
		super.clearInput();
		// Dropped after the superclass clears its input, so the next run's finished branch does
		// not compare against an old temporary vertex.
		centerPoint = null;
	}
	
}
