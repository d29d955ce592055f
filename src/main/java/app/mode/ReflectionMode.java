/*
 * Builds a reflection across a line the user picks. After the command step's break event, a single
 * step accepts only ILineObject picks, and completing it ends the mode. createTransform wraps the
 * newest argument, the line, in a ReflectionLineGlue, then adds the resulting object to the sheet
 * and positions it on the view canvas.
 */
package app.mode;

import app.glue.ReflectionLineGlue;
import app.glue.TransformationObject;

import app.sketch.tools.BreakableState;
import app.sketch.tools.FilterTool;

import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.SketchObjectFactory;

import transformation.TransformControllerBase;

public class ReflectionMode extends TransformControllerBase {
    private final FilterTool line = new FilterTool("select-line", //$NON-NLS-1$
            "controllers.reflect.selectmirror", "cursors.reflection.line", //$NON-NLS-1$ //$NON-NLS-2$
            ILineObject.class);

    public ReflectionMode() {
        super("reflection"); //$NON-NLS-1$

        setSteps(enterCommand, line);
        addTransition(enterCommand, AbstractState.COMPLETED_EVENT, enterCommand);
        addTransition(enterCommand, BreakableState.breakEvent, line);
        addExitTransition(line, AbstractState.COMPLETED_EVENT);
        chooseSources.setTitleId("controllers.reflect.choose-sources"); //$NON-NLS-1$
        chooseSources.setCursorId("cursors.reflection.sources"); //$NON-NLS-1$
    }

    @Override
    protected void invokeState(Object state) {
        // Intermediate states do nothing; only once the machine has finished are the transformed
        // copies created, and then the label transforms applied, in that order.
        if (isFinished()) {
            createTransformedObjects();
            applyLabelTransforms();
        }
    }

    @Override
    protected TransformationObject createTransform() {
        TransformationObject shObject = SketchObjectFactory.createTransformation(
                getActiveSheet());
        ILineObject ln = (ILineObject) getArgument(getArgumentsDepth() - 1,
                0);
        shObject.setGlue(new ReflectionLineGlue(ln));
        addObject(shObject);
        getTargetFrame().positionComponent(getViewCanvas(), shObject);
        return shObject;
    }
}
