/*
 * Builds a translation from two picked points, start then end; completing the second pick ends the
 * mode. Both picks are KeyTriggeredPoint steps, so Enter pushes the count of points already picked
 * and jumps to the edit step, which also ends the mode. createTransform reads the points back and
 * uses a fixed glue when neither was picked.
 */
package app.mode;

import app.glue.TranslationTwoPointsGlue;
import app.glue.TranslationFixedGlue;
import app.glue.TransformationObject;

import sheet.Glue;

import app.sketch.tools.BreakableState;

import javax.swing.KeyStroke;

import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.FsmEvent;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Vector2D;

import transformation.TransformControllerBase;

public class TranslationMode extends TransformControllerBase {
    private final KeyTriggeredPoint point1 = new KeyTriggeredPoint("select-point1", //$NON-NLS-1$
            "controllers.translate.point1", "cursors.translation.point1", pointFilter);

    private final KeyTriggeredPoint point2 = new KeyTriggeredPoint("select-point2", //$NON-NLS-1$
            "controllers.translate.point2", "cursors.translation.point2", pointFilter);

    private static final FsmEvent editEvent = new FsmEvent("EDIT");

    /**
     * marker0 is pushed when Enter comes before any point is picked, and marker1 when only the
     * start point is picked.
     */
    private static final Object marker0 = new Integer(0);

    private static final Object marker1 = new Integer(1);

    public TranslationMode() {
        super("translation"); //$NON-NLS-1$

        point1.setStrokeTriggers(KeyStroke.getKeyStroke("ENTER"));
        point1.setTriggerEvent(editEvent);
        point1.setMarker(marker0);
        point2.setStrokeTriggers(KeyStroke.getKeyStroke("ENTER"));
        point2.setTriggerEvent(editEvent);
        point2.setMarker(marker1);

        setSteps(enterCommand, point1, point2, editObject);
        addTransition(enterCommand, AbstractState.COMPLETED_EVENT, enterCommand);
        addTransition(enterCommand, BreakableState.breakEvent, point1);
        addTransition(point1, AbstractState.COMPLETED_EVENT, point2);
        addExitTransition(point2, AbstractState.COMPLETED_EVENT);

        addTransition(point1, editEvent, editObject);
        addTransition(point2, editEvent, editObject);
        addExitTransition(editObject, AbstractState.COMPLETED_EVENT);

        chooseSources.setTitleId("controllers.translate.choose-sources"); //$NON-NLS-1$
        chooseSources.setCursorId("cursors.translation.sources"); //$NON-NLS-1$
    }

    @Override
    protected TransformationObject createTransform() {
        TransformationObject shObject = SketchObjectFactory.createTransformation(
                getActiveSheet());

        int base = getArgumentsDepth();
        Object argument = getArgument(base - 1, 0);

        IPointObject start = null;
        IPointObject end = null;
        if (argument instanceof Integer) {
            // the edit shortcut pushed the number of points picked so far
            int count = ((Integer) argument).intValue();
            // Example: start picked, then Enter at point2 leaves the stack ending start, 1; at
            // depth d, base becomes d - 2, so start is at base. end is never read here, so it
            // stays null.
            base -= count + 1;
            if (count > 0) {
                start = (IPointObject) getArgument(base, 0);
            }
        } else {
            // A full run leaves start and end as the last two arguments.
            start = (IPointObject) getArgument(base - 2, 0);
            end = (IPointObject) getArgument(base - 1, 0);
        }

        Glue glue = null;
        // Enter at the first pick gives count 0 and no points, so the translation uses the fixed
        // vector (1, 1). With only a start, the two-point glue gets a null end.
        if (start == null && end == null) {
            glue = new TranslationFixedGlue(new Vector2D(1, 1));
        } else {
            glue = new TranslationTwoPointsGlue(start, end);
        }
        shObject.setGlue(glue);
        return shObject;
    }
}
