/*
 * Builds a filled square from two opposite corners. When the second step begins, invokeState
 * creates a free helper point that stands for the opposite corner. It glues the other two corners
 * to the diagonal ends with SquareVerticesGlue, once in each argument order, then builds four
 * sides and a filled polygon, and pushes them all as arguments. After the click, the helper is
 * replaced in every canvas-object argument's parents by the clicked point, unless the click
 * returned the helper itself, and then the helper is removed. The corner fields feed
 * getCommitName.
 */
package app.construction.controllers;

import java.util.ArrayList;
import java.util.List;

import app.glue3.SquareVerticesGlue;
import app.polygon.PolygonPointsGlue;
import app.sketch.tools.SmartPointTool2;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsSegmentGlue;

public class SquareByDiagonalTool extends AbstractFsmController {
    private final SmartPointTool2 firstPointState = new SmartPointTool2("first-point", "controllers.squarebydiagonal.firstPoint", "cursors.squarebydiagonal.step1");
    private final SmartPointTool2 secondPointState = new SmartPointTool2("second-point", "controllers.squarebydiagonal.secondPoint",
        "cursors.squarebydiagonal.step2", new ScriptPreviewSource(this), objectFilter);

    public SquareByDiagonalTool() {
        super("squarebydiagonal", "undo.create.squarebydiagonal");
        setSteps(firstPointState, secondPointState);

        addTransition(firstPointState, AbstractState.COMPLETED_EVENT, secondPointState);
        addExitTransition(secondPointState, AbstractState.COMPLETED_EVENT);
    }

    /**
     * This free point stands for the opposite corner until the final click settles it. It is not
     * serialized.
     */
    transient IPointObject helperPoint;
    private transient IPointObject firstCorner;
    private transient IPointObject secondCorner;
    private transient IPointObject thirdCorner;
    private transient IPointObject fourthCorner;

    @Override
    @SuppressWarnings({"unchecked"})
    protected void invokeState(Object state) {
        ISheet sheet = getActiveSheet();
        if (state == secondPointState) {
            // Corner vertices
            firstCorner  = (IPointObject) getArgument(0, 0); // click 1 point
            // The helper is added to the sheet directly rather than pushed, so it can be removed
            // if the user picks a different point.
            helperPoint      = SketchObjectFactory.createPoint(sheet);
            addObject(helperPoint);

            secondCorner = SketchObjectFactory.createPoint(sheet);
            secondCorner.setGlue(new SquareVerticesGlue(firstCorner, helperPoint));
            pushArgument(secondCorner);

            fourthCorner = SketchObjectFactory.createPoint(sheet);
            // This is the same glue as the second corner's, with its two points swapped.
            fourthCorner.setGlue(new SquareVerticesGlue(helperPoint,firstCorner));
            pushArgument(fourthCorner);



            // The list follows the perimeter: first, second, opposite (helper), fourth. Each side
            // joins two consecutive entries.
            List<IPointObject> corners = new ArrayList<>();
            corners.add(firstCorner);
            corners.add(secondCorner);
            corners.add(helperPoint);
            corners.add(fourthCorner);

            IPointObject lastCorner = null;
            // This is one less than the smallest z-order among the four corners, and it is applied
            // to the polygon.
            int z = ModelHelpers.getMinZOrder(corners) - 1;
            // The loop makes three sides between consecutive corners; closingSide then joins the
            // fourth corner back to the first.
            for (IPointObject corner : corners) {
                if (lastCorner != null) {
                    ILineObject side = SketchObjectFactory.createLine(sheet, LineVariant.SEGMENT);
                    side.setGlue(new TwoPointsSegmentGlue(corner, lastCorner));
                    pushArgument(side);
                }
                lastCorner = corner;
            }
            ILineObject closingSide = SketchObjectFactory.createLine(sheet, LineVariant.SEGMENT);
            closingSide.setGlue(new TwoPointsSegmentGlue(corners.get(0), lastCorner));
            pushArgument(closingSide);

            IFilledPolygonObject polygon = SketchObjectFactory.createFilledPolygon(sheet);
            var polygonGlue = new PolygonPointsGlue(corners);
            polygon.setGlue(polygonGlue);
            polygon.setZOrder(z);
            pushArgument(polygon);
        }
        if (isFinished()) {
            // Substitute free corner point with clicked corner point (if necessary)
            IPointObject clickedSecondPoint = (IPointObject) getArgument(1, 0);
            this.thirdCorner = clickedSecondPoint;
            // Example: if the user clicks an existing point P, then the second and fourth corners,
            // the sides and the polygon all take P in place of the helper, and the helper is
            // deleted. If the helper itself is returned, nothing changes.
            if (clickedSecondPoint != helperPoint) {
                for (Object argument : getArguments(0)) {
                    if (argument instanceof ICanvasObject) {
                        replaceParent((ICanvasObject) argument, helperPoint, clickedSecondPoint);
                    }
                }
                removeObject(helperPoint);
            }
        }
    }

    @Override
    protected String getCommitName() {

        // This relies on the corner fields set in invokeState; thirdCorner is only assigned once
        // the tool has finished.
        return SketchpadResources.formatMessage(typeId, firstCorner, secondCorner, thirdCorner, fourthCorner);
    }

}
