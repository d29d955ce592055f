/*
 * Divides a segment into segmentCount equal parts with derived points, after a spinner dialog asks
 * for the count. The first step takes either a point or a segment curve. A curve ends the command
 * at once, while a point leads on to picking a second point. Entering the second step creates a
 * temporary end point and interior points glued as weighted centers of the first point and that
 * end point. On finish those points are re-parented to the chosen second point and the temporary
 * point is removed. For a curve the interior points sit at fixed parameters along it.
 */
package app.construction.controllers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.sketchpad.controller.ActionBinding;
import app.sketchpad.richtext.SegmentFilter;
import app.sketchpad.points.CenterOfInertiaGlue;
import app.sketchpad.points.FixedCurvePointGlue;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.dialogs.SpinnerDialog;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;
import app.sketch.tools.SmartPointTool;
import app.sketch.tools.SmartPointTool2;

/**
 * Divides a segment, given by its two end points or as a curve, into equal
 * parts by points.
 */
public class SegmentPartitionController extends AbstractFsmController
{
    private final SmartPointTool segmentOrPointState;
    private final InteractiveState secondPointState;
    
    /** 
     * The number of segments in a desired partition. 
     */
    private int segmentCount;
    
    /**
     * endPoint is the temporary second point and partitionPoints holds the interior points; reset
     * empties the list so that each run starts fresh.
     */
    transient IPointObject endPoint;
    transient List partitionPoints;
    
    public SegmentPartitionController()
    {
        super("segmentpartition", "undo.create.segmentpartition");
        segmentOrPointState = new SmartPointTool("segment-or-point",  
            "controllers.segmentpartition.firstPoint", 
            "cursors.segmentpartition.step1");
        // Lets the first step accept a segment curve as well as a point.
        segmentOrPointState.setAdditionalCurveFilter(new SegmentFilter());
        secondPointState = new SmartPointTool2("select-point", 
            "controllers.segmentpartition.secondPoint", 
            "cursors.segmentpartition.step2", 
            new TriangleAnglesPreview(this), 
            new TriangleAnglesObjectFilter(this));
        
        segmentCount = 7;
        partitionPoints = new ArrayList();
        
        setSteps(segmentOrPointState, secondPointState);
        // defaultEvent, a picked point, goes on to the second pick; curveFoundEvent finishes with
        // the curve as the only argument.
        addTransition(segmentOrPointState, SmartPointTool.defaultEvent, secondPointState);
        addExitTransition(segmentOrPointState, SmartPointTool.curveFoundEvent);
        addExitTransition(secondPointState, AbstractState.COMPLETED_EVENT);
    }
    
    @Override
    public void setActionBinding(ActionBinding actionBinding)
    {
        // Ask for the number of parts before starting.
        SpinnerDialog dialog = new SpinnerDialog(SwingHelper.getRootFrame(),
                SketchpadResources.getString("controllers.segmentpartition.enter_n_title"), 
                SketchpadResources.getString("controllers.segmentpartition.enter_n"), 
                2, 99, 2, 1);
        dialog.setVisible(true);
        // Cancelling the dialog cancels the command without binding the action.
        if (dialog.wasOkPressed())
        {
            segmentCount = (Integer) dialog.getReturnValue();
            super.setActionBinding(actionBinding);
        }
        else
        {
            cancelCommand();
        }
    }
    
    @Override
    protected void invokeState(Object state)
    {
        if (state == secondPointState)
        {
            fixTargetFrame();
            ISheet sheet = getActiveSheet();
            IPointObject center = (IPointObject) getArgument(0, 0);
            endPoint = SketchObjectFactory.createPoint(sheet);
            addObject(endPoint);
            // Partition points between the first point and a temporary end point.
            for (double i = 1; i < segmentCount; i++)
            {
                // Weights 1 - t1 and t1 place point i at fraction i/n from the first point.
                // Example: n = 7 gives six points at 1/7 to 6/7. Since i is a double, no integer
                // division happens.
                double t1 = i / segmentCount;
                IPointObject intermediate = SketchObjectFactory.createPoint(sheet);
                intermediate.setGlue(new CenterOfInertiaGlue(
                    new IPointObject[]{center, endPoint}, new double[]{1 - t1, t1}));
                addObject(intermediate);
                partitionPoints.add(intermediate);
            }
        }
        
        if (isFinished())
        {
            ISheet sheet = getActiveSheet();
            IPointObject center;
            
            IPointObject trisector;
            
            // A point as the first argument means the two-point path; anything else is taken as
            // the segment curve.
            Object firstArgument = getArgument(0, 0);
            if (firstArgument instanceof IPointObject)
            {
                center = (IPointObject)firstArgument;
                trisector = (IPointObject) getArgument(1, 0);
                
                // The list is still empty only if the second step built no points; then they are
                // made directly against the chosen second point.
                if (partitionPoints.isEmpty())
                {
                    for (double i = 1; i < segmentCount; i++)
                    {
                        double t1 = i / segmentCount;
                        IPointObject intermediate = SketchObjectFactory.createPoint(sheet);
                        intermediate.setGlue(new CenterOfInertiaGlue(
                            new IPointObject[]{center, trisector}, new double[]{1 - t1, t1}));
                        pushArgument(intermediate);
                        partitionPoints.add(intermediate);
                    }
                }
            }
            else
            {
                center = null;
                trisector = null;
                IParametricCurveObject segment = (IParametricCurveObject) firstArgument;
                if (partitionPoints.isEmpty())
                {
                    for (double i = 1; i < segmentCount; i++)
                    {
                        IPointObject intermediate = SketchObjectFactory.createPoint(sheet);
                        // Each point sits at parameter i/segmentCount along the curve and is
                        // pushed by the loop below, not here.
                        intermediate.setGlue(new FixedCurvePointGlue(segment, i / segmentCount));
                        partitionPoints.add(intermediate);
                    }
                }
            }
            
            // Replace the temporary end point by the selected second point.
            if (!partitionPoints.isEmpty() && trisector != endPoint)
            {
                for (Iterator it = partitionPoints.iterator(); it.hasNext();)
                {
                    IPointObject p = (IPointObject)it.next();
                    // Replaces parent 1, the slot that endPoint held in each glue built above.
                    p.setParent(1, trisector);
                }
                removeObject(endPoint);
            }
            
            // Each interior point is pushed as an argument of the finished command.
            for (Iterator it = partitionPoints.iterator(); it.hasNext();)
            {
                IPointObject p = (IPointObject)it.next();
                pushArgument(p);
            }
        }
    }
    
    /**
     * Drops the references to the objects built in the last run.
     */
    @Override
    protected void reset()
    {
        endPoint = null;
        partitionPoints.clear();
        super.reset();
    }

    @Override
    protected String getCommitName()
    {
        // Two argument levels mean a first and a second point; otherwise only the first argument,
        // a point or a curve, is named and the second slot is left empty.
        if (getArgumentsDepth() == 2)
        {
            return SketchpadResources.formatMessage(typeId, 
                getArgument(0, 0), getArgument(1, 0));
        }
        else
        {
            return SketchpadResources.formatMessage(typeId, 
                getArgument(0, 0), "");
        }
    }
}
