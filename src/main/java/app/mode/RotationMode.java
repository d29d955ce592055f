/*
 * Builds a rotation about a picked center, steered by up to three further points picked in order;
 * completing the third ends the mode. The three later picks are KeyTriggeredPoint steps, so Enter
 * there pushes the step's marker and jumps to the edit step, which also ends the mode.
 * createTransform reads the points back off the argument stack. It uses a fixed quarter-turn glue
 * when none of the three was picked, and a RotationGlue otherwise.
 */
package app.mode;

import sheet.ParentGlue;

import javax.swing.KeyStroke;

import app.sketch.tools.BreakableState;
import app.sketch.tools.SmartPointTool2;

import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.FsmEvent;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;

import transformation.TransformControllerBase;

import app.glue.RotationFixedGlue;
import app.glue.RotationGlue;
import app.glue.TransformationObject;

public class RotationMode extends TransformControllerBase {
    /**
     * Unlike the later steps, the center pick has no key trigger of its own.
     */
    private final SmartPointTool2 center = new SmartPointTool2("select-center",
            "controllers.rotate.center", "cursors.rotation.center", pointFilter);

    private final KeyTriggeredPoint point1;

    private final KeyTriggeredPoint point2;

    private final KeyTriggeredPoint point3;

    private static final FsmEvent editEvent = new FsmEvent("EDIT");

    /**
     * Each marker equals the number of points, counting the center, already picked while its step
     * is active.
     */
    private static final Object marker1 = new Integer(1);

    private static final Object marker2 = new Integer(2);

    private static final Object marker3 = new Integer(3);

    public RotationMode() {
        super("rotation"); //$NON-NLS-1$

        point1 = new KeyTriggeredPoint("select-point1", //$NON-NLS-1$
                "controllers.rotate.point1", "cursors.rotation.point1"); //$NON-NLS-1$ //$NON-NLS-2$
        point1.setStrokeTriggers(KeyStroke.getKeyStroke("ENTER"));
        point1.setTriggerEvent(editEvent);
        point1.setMarker(marker1);
        point2 = new KeyTriggeredPoint("select-point2", //$NON-NLS-1$
                "controllers.rotate.point2", "cursors.rotation.point2"); //$NON-NLS-1$ //$NON-NLS-2$
        point2.setStrokeTriggers(KeyStroke.getKeyStroke("ENTER"));
        point2.setTriggerEvent(editEvent);
        point2.setMarker(marker2);
        point3 = new KeyTriggeredPoint("select-point3", //$NON-NLS-1$
                "controllers.rotate.point3", "cursors.rotation.point3"); //$NON-NLS-1$ //$NON-NLS-2$
        point3.setStrokeTriggers(KeyStroke.getKeyStroke("ENTER"));
        point3.setTriggerEvent(editEvent);
        point3.setMarker(marker3);

        setSteps(enterCommand, center, point1, point2, point3,
                editObject);
        addTransition(enterCommand, AbstractState.COMPLETED_EVENT, enterCommand);
        addTransition(enterCommand, BreakableState.breakEvent, center);
        addTransition(center, AbstractState.COMPLETED_EVENT, point1);
        addTransition(point1, AbstractState.COMPLETED_EVENT, point2);
        addTransition(point2, AbstractState.COMPLETED_EVENT, point3);
        addExitTransition(point3, AbstractState.COMPLETED_EVENT);

        // These edit transitions let Enter cut any pick short; when editObject completes, the mode
        // ends with the points picked so far.
        addTransition(center, editEvent, editObject);
        addTransition(point1, editEvent, editObject);
        addTransition(point2, editEvent, editObject);
        addTransition(point3, editEvent, editObject);
        addExitTransition(editObject, AbstractState.COMPLETED_EVENT);

        chooseSources.setTitleId("controllers.rotate.choose-sources"); //$NON-NLS-1$
        chooseSources.setCursorId("cursors.rotation.sources"); //$NON-NLS-1$
    }

    @Override
    protected TransformationObject createTransform() {
        TransformationObject shObject = SketchObjectFactory.createTransformation(
                getActiveSheet());

        int base = getArgumentsDepth();
        Object argument = getArgument(base - 1, 0);

        IPointObject center = null;
        IPointObject point1 = null;
        IPointObject point2 = null;
        IPointObject point3 = null;
        if (argument instanceof Integer) {
            // the edit shortcut pushed the number of points picked so far
            int count = ((Integer) argument).intValue();
            // Steps back over the count points and the marker. Example: Enter at point3 leaves the
            // stack ending center, point1, point2, 3; at depth d, base becomes d - 4, so center is
            // at base, point1 at base + 1 and point2 at base + 2.
            base -= count + 1;

            if (count > 0) {
                center = (IPointObject) getArgument(base, 0);
            }
            if (count > 1) {
                point1 = (IPointObject) getArgument(base + 1, 0);
            }
            if (count > 2) {
                point2 = (IPointObject) getArgument(base + 2, 0);
            }
        } else {
            // A full run leaves the center and the three points as the last four arguments.
            center = (IPointObject) getArgument(base - 4, 0);
            point1 = (IPointObject) getArgument(base - 3, 0);
            point2 = (IPointObject) getArgument(base - 2, 0);
            point3 = (IPointObject) getArgument(base - 1, 0);
        }

        ParentGlue glue = null;
        // Enter at point1 gives count 1, which leaves all three points null, so the rotation falls
        // back to a fixed π/2 turn about the center.
        if (point1 == null && point2 == null && point3 == null) {
            glue = new RotationFixedGlue(Math.PI / 2, center);
        } else {
            // The glue takes point3 before point2.
            glue = new RotationGlue(point1,
                    point3, point2, center);
        }
        shObject.setGlue(glue);
        return shObject;
    }
}
