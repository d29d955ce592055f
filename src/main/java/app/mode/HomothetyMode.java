/*
 * Builds a homothety from a center and four further points, picked in that order. Completing the
 * fourth pick ends the mode. At any of the five picks, Enter pushes that step's Integer marker and
 * jumps to the edit step, which also ends the mode. createTransform reads the picked points back
 * off the shared argument stack, using the marker (when present) as a count of points picked, and
 * passes them to a FivePointHomothetyGlue.
 */
package app.mode;

import app.glue.FivePointHomothetyGlue;
import app.glue.TransformationObject;

import app.sketch.tools.BreakableState;

import javax.swing.KeyStroke;

import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.FsmEvent;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;

import transformation.TransformControllerBase;

public class HomothetyMode extends TransformControllerBase {

    private final KeyTriggeredPoint center = new KeyTriggeredPoint("select-center", //$NON-NLS-1$
            "controllers.dilate.center", "cursors.homothety.center", pointFilter);

    private final KeyTriggeredPoint point1;

    private final KeyTriggeredPoint point2;

    private final KeyTriggeredPoint point3;

    private final KeyTriggeredPoint point4;

    private static final FsmEvent editEvent = new FsmEvent("EDIT");

    /**
     * Each marker equals the number of points already picked while its step is active, so
     * createTransform can read it as a count; marker0 means nothing was picked yet.
     */
    private static final Object marker0 = new Integer(0);

    private static final Object marker1 = new Integer(1);

    private static final Object marker2 = new Integer(2);

    private static final Object marker3 = new Integer(3);

    private static final Object marker4 = new Integer(4);

    public HomothetyMode() {
        super("homothety"); //$NON-NLS-1$

        center.setStrokeTriggers(KeyStroke.getKeyStroke("ENTER"));
        center.setTriggerEvent(editEvent);
        center.setMarker(marker0);
        point1 = new KeyTriggeredPoint("select-point1", //$NON-NLS-1$
                "controllers.dilate.point1", "cursors.homothety.point1"); //$NON-NLS-1$ //$NON-NLS-2$
        point1.setStrokeTriggers(KeyStroke.getKeyStroke("ENTER"));
        point1.setTriggerEvent(editEvent);
        point1.setMarker(marker1);
        point2 = new KeyTriggeredPoint("select-point2", //$NON-NLS-1$
                "controllers.dilate.point2", "cursors.homothety.point2"); //$NON-NLS-1$ //$NON-NLS-2$
        point2.setStrokeTriggers(KeyStroke.getKeyStroke("ENTER"));
        point2.setTriggerEvent(editEvent);
        point2.setMarker(marker2);
        point3 = new KeyTriggeredPoint("select-point3", //$NON-NLS-1$
                "controllers.dilate.point3", "cursors.homothety.point3"); //$NON-NLS-1$ //$NON-NLS-2$
        point3.setStrokeTriggers(KeyStroke.getKeyStroke("ENTER"));
        point3.setTriggerEvent(editEvent);
        point3.setMarker(marker3);
        point4 = new KeyTriggeredPoint("select-point4", //$NON-NLS-1$
                "controllers.dilate.point4", "cursors.homothety.point4"); //$NON-NLS-1$ //$NON-NLS-2$
        point4.setStrokeTriggers(KeyStroke.getKeyStroke("ENTER"));
        point4.setTriggerEvent(editEvent);
        point4.setMarker(marker4);

        setSteps(enterCommand, center, point1, point2,
                point3, point4, editObject);
        // enterCommand repeats on completion, and only the break event moves it on to the center
        // pick; after that, each completed pick advances one step, and completing point4 ends the
        // mode.
        addTransition(enterCommand, AbstractState.COMPLETED_EVENT, enterCommand);
        addTransition(enterCommand, BreakableState.breakEvent, center);
        addTransition(center, AbstractState.COMPLETED_EVENT, point1);
        addTransition(point1, AbstractState.COMPLETED_EVENT, point2);
        addTransition(point2, AbstractState.COMPLETED_EVENT, point3);
        addTransition(point3, AbstractState.COMPLETED_EVENT, point4);
        addExitTransition(point4, AbstractState.COMPLETED_EVENT);

        // Enter can cut any pick short; the edit step then ends the mode with whatever points were
        // picked so far.
        addTransition(center, editEvent, editObject);
        addTransition(point1, editEvent, editObject);
        addTransition(point2, editEvent, editObject);
        addTransition(point3, editEvent, editObject);
        addTransition(point4, editEvent, editObject);
        addExitTransition(editObject, AbstractState.COMPLETED_EVENT);

        chooseSources.setTitleId("controllers.dilate.choose-sources"); //$NON-NLS-1$
        chooseSources.setCursorId("cursors.homothety.sources"); //$NON-NLS-1$
    }

    @Override
    protected TransformationObject createTransform() {
        TransformationObject shObject = SketchObjectFactory.createTransformation(
                getActiveSheet());

        // base starts as the stack depth, so base - 1 is the newest argument: a marker if Enter
        // ended the picking, otherwise the fourth point.
        int base = getArgumentsDepth();
        Object argument = getArgument(base - 1, 0);

        IPointObject center = null;
        IPointObject point1 = null;
        IPointObject point2 = null;
        IPointObject point3 = null;
        IPointObject point4 = null;
        if (argument instanceof Integer) {
            // the edit shortcut pushed the number of points picked so far
            int count = ((Integer) argument).intValue();
            // Steps back over the count points and the marker itself to the first picked point.
            // Example: with center and point1 picked and Enter pressed at point2, the stack ends
            // center, point1, 2; at depth d, base becomes d - 3, so center is at base and point1
            // at base + 1.
            base -= count + 1;

            // point4 is never read in this branch, because marker4 is pushed before point4 is
            // picked; any point not yet picked stays null and goes to the glue as null.
            if (count > 0) {
                center = (IPointObject) getArgument(base, 0);
            }
            if (count > 1) {
                point1 = (IPointObject) getArgument(base + 1, 0);
            }
            if (count > 2) {
                point2 = (IPointObject) getArgument(base + 2, 0);
            }
            if (count > 3) {
                point3 = (IPointObject) getArgument(base + 3, 0);
            }
        } else {
            // A full run leaves the five points as the last five arguments, with the center
            // deepest.
            center = (IPointObject) getArgument(base - 5, 0);
            point1 = (IPointObject) getArgument(base - 4, 0);
            point2 = (IPointObject) getArgument(base - 3, 0);
            point3 = (IPointObject) getArgument(base - 2, 0);
            point4 = (IPointObject) getArgument(base - 1, 0);
        }
        // The glue takes the four points first and the center last, unlike the picking order.
        shObject.setGlue(new FivePointHomothetyGlue(point1, point2,
                point3, point4, center));
        return shObject;
    }
}
