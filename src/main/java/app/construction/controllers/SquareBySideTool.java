/*
 * Builds a square on a side given by two corner points, using hidden transformations. When the
 * second step begins, a free helper point stands for the second corner. A quarter-turn rotation
 * about the first corner maps the helper to the third corner, and a translation by the vector from
 * the first corner to the second carries the third corner to the fourth. Four segments join the
 * corners. After the click, the clicked point replaces the helper in the pushed arguments' parents
 * unless they are the same, and the helper is removed. getCommitName names the square from the
 * first four point arguments.
 */
package app.construction.controllers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.sketch.tools.SmartPointTool2;
import app.glue.RotationFixedGlue;
import app.glue.TransformationObject;
import app.glue.TranslationTwoPointsGlue;
import app.transform.TransformedObjectGlue;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsSegmentGlue;

public class SquareBySideTool extends AbstractFsmController {
    private final SmartPointTool2 firstPointState = new SmartPointTool2("first-point", "controllers.squarebyside.firstPoint", "cursors.squarebyside.step1");
    private final SmartPointTool2 secondPointState = new SmartPointTool2("second-point", "controllers.squarebyside.secondPoint",
        "cursors.squarebyside.step2", new VectorPreviewSource(this), objectFilter);

    public SquareBySideTool() {
        super("squarebyside", "undo.create.squarebyside");
        setSteps(firstPointState, secondPointState);

        addTransition(firstPointState, AbstractState.COMPLETED_EVENT, secondPointState);
        addExitTransition(secondPointState, AbstractState.COMPLETED_EVENT);
    }
    /**
     * This free point stands for the second corner until the final click settles it. It is not
     * serialized.
     */
    transient IPointObject helperPoint;


    @Override
    @SuppressWarnings({"unchecked"})
    protected void invokeState(Object state) {
        ISheet sheet = getActiveSheet();
        if (state == secondPointState) {
            // Corner vertices
            helperPoint  =  SketchObjectFactory.createPoint(sheet);
            // The helper is added to the sheet directly rather than pushed, so it can be removed
            // later if another point is clicked.
            addObject(helperPoint);

            IPointObject firstCorner = (IPointObject) getArgument(0, 0); // click pont
            IPointObject secondCorner = helperPoint; // calculated free point at corner

            //TRansformation matrix from second to third point
            TransformationObject vertexTransformation = SketchObjectFactory.createTransformation(sheet);
            // This is a rotation by π/2 radians about firstCorner; it depends only on the first
            // corner, not on the helper.
            var ss = new RotationFixedGlue(Math.PI / 2, firstCorner);
            vertexTransformation.setGlue(ss);
            // SUPERHIDDEN keeps the helper transformation out of view, but it is still pushed so
            // it is part of the construction.
            vertexTransformation.setVisibility(Visibility.SUPERHIDDEN);
            pushArgument(vertexTransformation);

            IPointObject thirdCorner = SketchObjectFactory.createPoint(sheet);
            thirdCorner.setGlue(new TransformedObjectGlue(secondCorner, vertexTransformation));
            pushArgument(thirdCorner);

            TransformationObject translationTransformation = SketchObjectFactory.createTransformation(sheet);
            // fourth = third + (second − first). Example: with first at (0,0), second at (2,0) and
            // third at (0,2), the fourth corner lands at (2,2).
            translationTransformation.setGlue(new TranslationTwoPointsGlue(firstCorner,secondCorner));
            translationTransformation.setVisibility(Visibility.SUPERHIDDEN);

            pushArgument(translationTransformation);

            IPointObject fourthCorner = SketchObjectFactory.createPoint(sheet);
            fourthCorner.setGlue(new TransformedObjectGlue(thirdCorner,translationTransformation));
            pushArgument(fourthCorner);

            // The order first, third, fourth, second walks the perimeter, so consecutive pairs are
            // sides and the closing segment is the original side from second back to first.
            List<IPointObject> corners = new ArrayList<>();
            corners.add(firstCorner);
            corners.add(thirdCorner);
            corners.add(fourthCorner);
            corners.add(secondCorner);

            IPointObject lastCorner = null;
            int z = ModelHelpers.getMinZOrder(corners) - 1;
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
        }
        if (isFinished()) {
            // Substitute free corner point with clicked corner point (if necessary)
            IPointObject clickedSecondPoint = (IPointObject) getArgument(1, 0);
            // Example: clicking an existing point Q makes Q the second corner. The third corner's
            // glue, the translation and the sides are repointed from the helper to Q before the
            // helper is deleted.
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
        // Collects every argument and keeps only points, in collected order.
        List<Object> args = new ArrayList<>();
        collectArguments(args);

        Iterator<Object> iterator = args.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (!(o instanceof IPointObject)) {
                iterator.remove();
            }
        }

        // At least four point arguments must remain, because the message reads indices 0 to 3.
        return SketchpadResources.formatMessage(typeId, args.get(0), args.get(1), args.get(2), args.get(3));
    }

}
