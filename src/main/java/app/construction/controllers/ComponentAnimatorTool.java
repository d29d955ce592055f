/*
 * Creates an animation button that moves a point along its curve. The first step selects a point
 * glued to a curve, and the second drags a rectangle for the button. invokeState does nothing
 * until both steps are finished. It then enlarges small rectangle sides to the template size,
 * converts the rectangle to sheet coordinates, and builds an AnimateButtonObject that steps the
 * point's curve parameter cyclically between two bounds. The button is pushed as an argument so it
 * is part of the construction.
 */
package app.construction.controllers;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import app.settings.ConstructionDefaults;
import app.sketch.tools.FilterTool;
import app.sketch.tools.RectangleDragState;
import app.sketchpad.points.CurvePointGlue;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.AnimateButtonObject;
import rus.sketchpad.model.impl.decorative.components.ButtonType;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.RepeatingType;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.ComponentStyle;

public class ComponentAnimatorTool extends AbstractFsmController {
    /**
     * ExpressionPointFilter admits only points whose glue is a CurvePointGlue, which the cast to
     * CurvePointGlue in invokeState relies on.
     */
    private final FilterTool animableState = new FilterTool("animable", "controllers.animator.point-on-curve",
            "cursors.animator.point", new ExpressionPointFilter());

    private final RectangleDragState buttonState = new RectangleDragState("select-rect", "controllers.animator.button-borders",
            "cursors.animator.button");

    public ComponentAnimatorTool() {
        super("component-animator", "undo.add.description", true);
        setArity(1);
        setSteps(animableState, buttonState);

        addTransition(animableState, AbstractState.COMPLETED_EVENT, buttonState);
        addExitTransition(buttonState, AbstractState.COMPLETED_EVENT);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    protected void invokeState(Object state) {
        if (isFinished()) {
            ISheet sheet = getActiveSheet();

            ConstructionDefaults constructionDefaults = getApplication().getConstructionDefaults();

            IPointObject curvePoint = (IPointObject) getArgument(0, 0);
            Rectangle buttonFrame = (Rectangle) getArgument(1, 0);
            ComponentStyle expressionStyle = (ComponentStyle) constructionDefaults.getButtonTemplate().getStyle();
            // A side under 20 pixels is treated as a click rather than a drag and takes the button
            // template's size instead. Example: a 5 by 40 drag becomes template width by 40.
            if (buttonFrame.getWidth() < 20.0) {
                buttonFrame.setSize(expressionStyle.getWidth(), (int) buttonFrame.getHeight());
            }
            if (buttonFrame.getHeight() < 20.0) {
                buttonFrame.setSize((int) buttonFrame.getWidth(), expressionStyle.getHeight());
            }
            // Converts the screen rectangle into sheet coordinates of the current target frame.
            Rectangle2D rectangle = getTargetFrame().getSpace().toSheetRect(buttonFrame);
            var buttonType = (ButtonType) getFactory("component-button");
            String name = buttonType.generateUid(sheet);

            // Each bound comes from the curve's parameter range.
            CurvePointGlue glue = (CurvePointGlue) curvePoint.getGlue();
            double lowerBound = glue.getCurve().getRangeLower();
            // An infinite bound is replaced by one unit from the point's current parameter.
            // Example: a parameter of 3.0 on a curve with two infinite bounds animates over 2.0 to
            // 4.0.
            if (Double.isInfinite(lowerBound)) {
                lowerBound = glue.getParameter() - 1.0;
            }
            double upperBound = glue.getCurve().getRangeUpper();
            if (Double.isInfinite(upperBound)) {
                upperBound = glue.getParameter() + 1.0;
            }

            // The button steps by 0.1 between the bounds and repeats cyclically. Its origin is the
            // rectangle's left x at its maximum y.
            var animableButton = new AnimateButtonObject(
                buttonType,
                curvePoint,
                0.1,
                lowerBound,upperBound,
                RepeatingType.CYCLIC,
                sheet.getScriptingContext(),
                name, new Vector2D(rectangle.getX(), rectangle.getMaxY()),
                null, null
            );
            // The template setup runs first, so the bounds, resize flag and text mode set below
            // override whatever it applied. This keeps the dragged size.
            constructionDefaults.getButtonTemplate().setup(animableButton);
            ComponentStyle animableStyle = (ComponentStyle) animableButton.getStyle();
            animableStyle.setBounds(new Dimension((int) buttonFrame.getWidth(), (int) buttonFrame.getHeight()));
            animableStyle.setResizeByContent(false);
            animableStyle.setTextMode(TextMode.HTML);
            animableButton.setGlue(new EmptyComponentGlue());
            String title = SketchpadResources.getString("controllers.animator.button-title");
            animableButton.setActionName(title);

            pushArgument(animableButton);
        }

    }

    @Override
    protected String getCommitName() {
        return SketchpadResources.formatUndo(typeId, getArgument(0, 1));
    }
}
