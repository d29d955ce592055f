/*
 * Builds a circle from a center point and a segment whose length gives the radius, in two steps: a
 * point pick, then a segment pick. A preselected point and segment are put in that order, both in
 * the live selection and in the combinations offered. In interactive mode the circle object is
 * created as soon as the segment step is entered and reused when the command finishes; otherwise
 * it is created at the end. The transient centerPoint and circle fields carry that object between
 * invocations and are cleared by reset.
 */
package app.construction.controllers;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.geom.circles.CircleGluePointRadius;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.richtext.SegmentFilter;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Visibility;
import app.sketch.tools.FilterTool;
import app.sketch.tools.SmartPointTool2;

/**
 * Constructs a circle by a center point and a radius equal to the length of
 * the selected segment.
 */
public class CirclePointRadiusController extends AbstractFsmController
{
    private final SmartPointTool2 centerState;
    private final FilterTool radiusState;
    
    // Matches the segment that gives the radius.
    static private final SegmentFilter circleFilter = new SegmentFilter();
    
    public CirclePointRadiusController()
    {
        super("circle-point-radius", "undo.create.circle", true);
        centerState = new SmartPointTool2("center-point", 
                "controllers.circlepointsegment.Center",             
                "cursors.circle-point-segment.step1");
        radiusState = new LineSelectionHandler(this, "segment-radius", 
            "controllers.circlepointsegment.Radius", 
            "cursors.circle-point-segment.step2",
            circleFilter);
	
        setSteps(centerState, radiusState);
        // Completing the center pick moves on to the segment pick, and completing that pick ends
        // the command.
        addTransition(centerState, AbstractState.COMPLETED_EVENT, radiusState);
        addExitTransition(radiusState, AbstractState.COMPLETED_EVENT);
    }
    
    /**
     * Puts a preselected point before a preselected segment.
     */
    @Override
    public void setActionBinding(ActionBinding actionBinding)
    {
        ISelection selection = getActiveSheet().getSelection();
        List objects = selection.list();
        // Only the first two selected objects are checked; a segment followed by a point is
        // swapped to point, segment to match the step order.
        if (objects.size() >= 2)
        {
            ICanvasObject o0 = (ICanvasObject)objects.get(0);
            ICanvasObject o1 = (ICanvasObject)objects.get(1);
            if (circleFilter.evaluate(o0) && o1 instanceof IPointObject)
            {
                selection.replaceWith(
                    Arrays.asList(new ICanvasObject[]{o1, o0}));
            }
        }
        super.setActionBinding(actionBinding);
    }
    
    @Override
    protected void reset()
    {
        centerPoint = null;
        circle = null;
        super.reset();
    }
    
    /**
     * Set in interactive mode when the segment step is entered; on finish the existing circle is
     * reused instead of a second one being created.
     */
    transient IPointObject centerPoint = null;
    transient ICircleObject circle = null;
    
    @Override
    protected void invokeState(Object state)
    {
        // Runs on every state change: the finish branch wires up the circle's glue, and the
        // interactive branch prepares the circle before the last pick.
        ISheet sheet = getActiveSheet();
        
        if (isFinished())
        {
            // This local hides the field of the same name; argument level 0 is the center and
            // level 1 is the segment.
            IPointObject centerPoint = (IPointObject) getArgument(0, 0);
            ILineObject radius = (ILineObject) getArgument(1, 0);
            if (circle == null)
            {
                circle = SketchObjectFactory.createCircle(sheet);
            }
            else 
            {
                // The circle created in interactive mode is made visible.
                circle.setVisibility(Visibility.VISIBLE);
            }
            // The glue ties the circle to the point and the segment, and the circle is added under
            // the center point's owner.
            circle.setGlue(new CircleGluePointRadius(centerPoint, radius));
            addObject(circle, centerPoint.getOwner());
            pushArgument(circle);
            
            // Hands labelling of the center point to CircleTwoPointsTool inside the same
            // transaction.
            CircleTwoPointsTool.labelPointIfEmpty(centerPoint, sheet, getTransaction());
        }
        
        // In interactive mode the circle is created as soon as the center
        // is picked.
        if (state == radiusState && isInteractiveMode())
        {
            centerPoint = (IPointObject) getArgument(0, 0);
            // The circle is created here but added to the sheet only when the command finishes.
            circle = SketchObjectFactory.createCircle(sheet);
        }
    }
    
    @Override
    protected String getCommitName()
    {
        getArguments(1);
        // Formats the undo name from typeId and the circle.
        return SketchpadResources.formatMessage(typeId, circle);
    }
    
    /**
     * Orders a selected point and segment as center and radius.
     */
    @Override
    protected Collection getCombinations(List selection)
    {
        // Only an exact pair can form a combination, and any other size gives an empty list.
        // Example: [segment, point] passes the second test and gives {point, segment}; two points
        // or two segments give nothing.
        if (selection.size() != 2)
        {
            return Collections.EMPTY_LIST;
        }
        else
        {
            ICanvasObject o0 = (ICanvasObject)selection.get(0);
            ICanvasObject o1 = (ICanvasObject)selection.get(1);
            if (o0 instanceof IPointObject && circleFilter.evaluate(o1))
            {
                return Collections.singletonList(new Object[] {o0, o1});
            }
            else if (o1 instanceof IPointObject && circleFilter.evaluate(o0)) 
            {
                return Collections.singletonList(new Object[] {o1, o0});
            }
        }
        return Collections.EMPTY_LIST;
    }
}
