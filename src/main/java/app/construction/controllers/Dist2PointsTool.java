/*
 * Measures a distance, either the length of one segment or the distance between two points. The
 * first step takes a point, or a segment through an extra curve filter. Picking a segment exits at
 * once, while picking a point moves on to a second point step. When finished, invokeState builds a
 * text expression with a dist formula that refers to the chosen objects by uid. It optionally
 * labels those objects, formats the result with distance units and stores the undo message in a
 * field that getCommitName later returns.
 */
package app.construction.controllers;

import app.sketch.tools.SmartPointTool;
import app.sketch.tools.SmartPointTool2;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.richtext.SegmentFilter;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptSourceException;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.ExpressionTemplate;
import rus.sketchpad.model.impl.decorative.components.TextObject;

/**
 * Two-step controller with two exits: one after the first step when a segment is chosen, and one
 * after the second step.
 */
public class Dist2PointsTool extends AbstractFsmController {

    ///////////////////////////////////////////////////////////////////////
    //               Внутренняя структура инструмента                    //
    ///////////////////////////////////////////////////////////////////////

    // отрезок или первая точка, выбираемые пользователем
    // вторая точка, создаваемая или выбираемая пользователем
    private final SmartPointTool segmentOrPointState;

    private final SmartPointTool2 secondPointState;

    // сообщение, возвращаемое getCommitName()
    private String message;

    public Dist2PointsTool() {
        super("dist2points", "undo.create.dist2points");

        segmentOrPointState = new SmartPointTool("segment-or-point",
                "controllers.dist2points.firstPoint",
                "cursors.dist2points.step1");
        // The extra filter lets the first step accept a segment as well as a point.
        segmentOrPointState.setAdditionalCurveFilter(new SegmentFilter());

        secondPointState = new SmartPointTool2("second-point",
                "controllers.dist2points.secondPoint",
                "cursors.dist2points.step2", objectFilter);

        setSteps(segmentOrPointState, secondPointState);

        // A plain point pick fires the default event and moves on to the second point.
        addTransition(segmentOrPointState, SmartPointTool.defaultEvent,
                secondPointState);

        // Finding a curve in the first step ends the tool immediately, so in that case there is
        // only one argument and no step 1.
        addExitTransition(segmentOrPointState, SmartPointTool.curveFoundEvent);
        addExitTransition(secondPointState, AbstractState.COMPLETED_EVENT);
    }

    @Override
    protected void invokeState(final Object argument) {
        if (isFinished()) {
            ISheet sheet = getActiveSheet();
            // One transaction is shared by both branches, so the labels belong to the same undo
            // entry as the measurement.
            UndoTransaction transaction = getTransaction();

            // добавляем параметрическое расстояние в документ
            TextObject planeObject = SketchObjectFactory.createExpression(sheet);
            ExpressionGlue glue = (ExpressionGlue)planeObject.getGlue();

            Object targetObject = getArgument(0, 0);
            // The type of the first argument decides the case, because only the segment path can
            // leave a line as argument 0.
            if (targetObject instanceof ILineObject) {
                ILineObject line = (ILineObject) targetObject;
                String uid = line.getUid();

                // For a segment with uid S, the source is "dist( S )".
                String formulaSource = String.format("dist( %1$s )", uid );
                try {
                    glue.setScriptAndFormula(ScriptSource.parse( formulaSource ));
                } catch (ScriptSourceException e) {
                    // The formula template is fixed, so a parse failure is treated as a code error
                    // and rethrown as an unchecked Error.
                    throw new Error("Code bug");
                }

                // показываем метку отрезка
                if (getApplication().getConstructionDefaults().getLabelTemplate().isAutoLabelMeasured())
                    TextLabelController.ensureLabel(line, null, Visibility.VISIBLE, sheet, transaction);

                // The commit message names only the segment.
                message = SketchpadResources.formatMessage(
                        typeId, line);

            } else {
                IPointObject p0 = (IPointObject) getArgument(0, 0);
                IPointObject p1 = (IPointObject) getArgument(1, 0);

                String uid0 = p0.getUid();
                String uid1 = p1.getUid();
                // For points with uids A and B, the source is "dist( A ; B )", in the order the
                // points were picked.
                String formulaSource = String.format("dist( %1$s ; %2$s )", uid0, uid1 );

                try {
                    glue.setScriptAndFormula(ScriptSource.parse( formulaSource ));
                } catch (ScriptSourceException e) {
                    throw new Error("Code bug");
                }

                // показываем метки точек
                if (getApplication().getConstructionDefaults().getLabelTemplate().isAutoLabelMeasured()) {
                    TextLabelController.ensureLabel(p0, p0.getVector(), Visibility.VISIBLE, sheet, transaction);
                    TextLabelController.ensureLabel(p1, p1.getVector(), Visibility.VISIBLE, sheet, transaction);
                }

                // The commit message names both points in step order.
                message = SketchpadResources.formatMessage(
                        typeId, p0, p1);
            }

            // Both cases share the suffix and format taken from the workbook's distance settings.
            ExpressionTemplate expressionTemplate = (ExpressionTemplate) sheet.getWorkbook().getConstructionDefaults().getExpressionTemplate();
            glue.setShowSuffix(true);
            glue.setSuffix( expressionTemplate.getDistanceUnits() );
            glue.setResultFormatPattern( expressionTemplate.getDistanceFormat() );

            // The text object is appended after the measured objects as the tool's result.
            pushArgument(planeObject);

            getTargetFrame().positionComponent(getViewCanvas(), planeObject);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //                 Методы поддержки состояния                            //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Возвращает сообщение с именем примитивов.
     */
    @Override
    protected String getCommitName() {
        // Returns the text prepared by the last finished invokeState, so it must be called after
        // that method has run.
        return message;
    }

}
