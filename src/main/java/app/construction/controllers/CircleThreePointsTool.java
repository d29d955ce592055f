/*
 * Builds a circle through three picked points, together with its centre point. The first two steps
 * only collect points. During the third step the preview creates a free point at the second
 * point's location, a circle glued to the three points, and a centre point glued to the same three
 * points, all wrapped in one proxy. After the final click, the preview point is replaced in parent
 * slot 2 by the clicked point if they differ.
 */
package app.construction.controllers;

import java.lang.reflect.InvocationTargetException;

import app.geom.circles.CircleThreePointsGlue;
import app.sketch.tools.SmartPointTool2;
import app.sketchpad.points.PointObject;
import app.sketchpad.points.ThreePointsCircleCenterGlue;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.CanvasObjectProxies;
import rus.sketchpad.control.impl.fsm.ConstructionTool;
import rus.sketchpad.control.impl.fsm.PreviewAdapter;
import rus.sketchpad.control.impl.fsm.StepActions;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;

public class CircleThreePointsTool extends ConstructionTool {
    private final SmartPointTool2 firstPointState = new SmartPointTool2("first-point", "controllers.circle3point.firstPoint",
        "cursors.circle3point.step1");

    private final SmartPointTool2 secondPointState = new SmartPointTool2("second-point", "controllers.circle3point.secondPoint",
        "cursors.circle3point.step2", stepFilter);

    /**
     * Unlike the second step, this step filters with constructionFilter, and it drives the preview
     * through the PreviewAdapter.
     */
    private final SmartPointTool2 thirdPointState = new SmartPointTool2("third-point", "controllers.circle3point.thirdPoint",
        "cursors.circle3point.step3", new PreviewAdapter(this), constructionFilter);

    public CircleThreePointsTool() {
        super("circle-three-points", "undo.create.circle.and.center", true);
        setSteps(firstPointState, secondPointState, thirdPointState);

        addTransition(firstPointState, AbstractState.COMPLETED_EVENT, secondPointState);
        addTransition(secondPointState, AbstractState.COMPLETED_EVENT, thirdPointState);
        addExitTransition(thirdPointState, AbstractState.COMPLETED_EVENT);
    }

    @Override
    protected ICanvasObject buildConstructionPreview(ICanvasObject obj)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        ISheet sheet = getSheet();
        StepActions currentState = getCurrentState();
        // The second step only fixes the target frame. obj is returned as is unless the tool has
        // finished.
        if (currentState == secondPointState) {
            fixTargetFrame();
        }
        else if (currentState == thirdPointState) {
            IPointObject point1 = (IPointObject) getArgument(0, 0);
            IPointObject point2 = (IPointObject) getArgument(1, 0);

            // The movable third point starts on top of point2, so the circle stays degenerate
            // until the cursor moves it.
            IPointObject point3 = SketchObjectFactory.createPoint(sheet);
            SketchObjectFactory.setFreeLocation(point3, point2.getVector());
            setCurrentStepPreview(point3);

            ICircleObject circle = SketchObjectFactory.createCircle(sheet);
            circle.setGlue(new CircleThreePointsGlue(point1, point2, point3));

            // This cast assumes the factory returns the concrete PointObject class; any other
            // point type would throw ClassCastException here.
            var pointObject = (PointObject) SketchObjectFactory.createPoint(sheet);
            pointObject.setGlue(new ThreePointsCircleCenterGlue(point1,point2,point3));
            // The proxy bundles the circle and its centre into one preview object, so both are
            // built and returned together.
            return CanvasObjectProxies.createProxy(circle, pointObject);
        }

        if (isFinished()) {
            IPointObject preview = (IPointObject) getCurrentStepPreview();
            IPointObject point3 = (IPointObject) getArgument(2, 0);
            // Slot 2 is the third-point position, which is the same in both glues.
            if (preview != point3) {
                obj.setParent(2, point3);
                removeObject(preview);
            }
        }

        return obj;
    }
}
