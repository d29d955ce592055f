/*
 * Places an editable expression box. The user drags a rectangle; on entering the edit step, the
 * tool creates an expression object of that size at that place, adds it to the frame and opens it
 * for editing in the view. If the tool finishes while argument (1, 0) is Boolean.FALSE, it resets.
 */
package app.construction.controllers;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import app.sketch.tools.ObjectPickState;
import app.sketch.tools.RectangleDragState;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.ExpressionTemplate;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.styles.ComponentStyle;

public class ComponentExpressionTool extends AbstractFsmController {
    /**
     * This step yields the dragged screen rectangle as argument (0, 0).
     */
    private final InteractiveState selectState = new RectangleDragState("select-rect", "controllers.expression",
            "cursors.expression");

    private final ObjectPickState editState = new ObjectPickState("edit-expression", "controllers.expression",
            "cursors.expression");

    public ComponentExpressionTool() {
        super("component-expression", "undo.add.description");

        setSteps(selectState, editState);

        addTransition(selectState, AbstractState.COMPLETED_EVENT, editState);
        addExitTransition(editState, AbstractState.COMPLETED_EVENT);
    }

    @Override
    protected void invokeState(Object state) {
        // This block runs on entering the edit step, right after the rectangle is dragged.
        if (state == editState) {
            Rectangle drop = (Rectangle) getArgument(0, 0);
            // A side under 30 pixels is raised to 30. Example: a plain click giving 0 by 0 becomes
            // a 30 by 30 box.
            if (drop.getWidth() < 30.0) {
                drop.setSize(30, (int) drop.getHeight());
            }

            if (drop.getHeight() < 30.0) {
                drop.setSize((int) drop.getWidth(), 30);
            }

            Rectangle2D rectangle = getTargetFrame().getSpace().toSheetRect(drop);
            ISheet sheet = getActiveSheet();
            EditorView viewCanvas = getViewCanvas();
            TextObject expression = SketchObjectFactory.createExpression(sheet);
            // The result format comes from the workbook's expression template, so the new
            // expression formats its results with that pattern.
            ExpressionTemplate expressionTemplate = (ExpressionTemplate) sheet.getWorkbook().getConstructionDefaults().getExpressionTemplate();
            ((ExpressionGlue) expression.getGlue()).setResultFormatPattern(expressionTemplate.getCalculationFormat());
            // The origin is the sheet rectangle's left x at its maximum y.
            expression.setOrigin(new Vector2D(rectangle.getX(), rectangle.getMaxY()));

            ComponentStyle expressionStyle = (ComponentStyle) expression.getStyle();
            expressionStyle.setBounds(new Dimension((int) drop.getWidth(), (int) drop.getHeight()));

            // The object is added to the target frame before editing starts, and is also pushed as
            // an argument.
            addObject(expression, getTargetFrame());
            pushArgument(expression);
            viewCanvas.editObject(expression);

            // This tells the pick state which object it is editing, so its completion refers to
            // this expression.
            editState.setObject(expression);
        }

        if (isFinished() && Boolean.FALSE.equals(getArgument(1, 0))) {
            reset();
        }
    }

    @Override
    protected String getCommitName() {
        return SketchpadResources.formatUndo(typeId, getArgument(0, 1));
    }
}
