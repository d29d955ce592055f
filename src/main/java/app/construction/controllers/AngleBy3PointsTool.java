/*
 * Builds an angle measurement from three points the user creates or picks in turn. The constructor
 * chains three point-picking steps, each moving on when the previous one completes, and the last
 * one ends the tool. When all steps are done, invokeState reads the three points, optionally gives
 * them visible labels, and creates a text expression whose formula refers to the points by uid. It
 * formats the result with the workbook's angle units and format, pushes the text object as the
 * tool's result and places it in the target frame.
 */
package app.construction.controllers;

import app.sketch.tools.SmartPointTool2;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptSourceException;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.ExpressionTemplate;
import rus.sketchpad.model.impl.decorative.components.TextObject;

/**
 * Finite-state controller: each step stores its picked point, and invokeState turns the finished
 * set of points into a measurement.
 */
public class AngleBy3PointsTool extends AbstractFsmController {

    ///////////////////////////////////////////////////////////////////////
    //               Внутренняя структура инструмента                    //
    ///////////////////////////////////////////////////////////////////////

    // первая точка, создаваемая или выбираемая пользователем
    // вторая точка, создаваемая или выбираемая пользователем
    // третья точка, создаваемая или выбираемая пользователем
    private final SmartPointTool2 firstPointState;

    private final SmartPointTool2 secondPointState;

    private final SmartPointTool2 thirdPointState;

    /**
     * The first string names the tool and the second is the message key that getCommitName formats
     * for the undo entry.
     */
    public AngleBy3PointsTool() {
        super("angleby3points", "undo.create.angleby3points");

        // The first step gets no object filter, so any point may start the angle.
        firstPointState = new SmartPointTool2("first-point",
                "controllers.angleby3points.firstPoint",
                "cursors.angleby3points.step1");

        // Later steps pass the controller's objectFilter, which limits which existing objects can
        // be picked there.
        secondPointState = new SmartPointTool2("second-point",
                "controllers.angleby3points.secondPoint",
                "cursors.angleby3points.step2", objectFilter);

        thirdPointState = new SmartPointTool2("third-point",
                "controllers.angleby3points.thirdPoint",
                "cursors.angleby3points.step3", objectFilter);

        // Step order matters: getArgument(0, 0), (1, 0) and (2, 0) read the points captured by
        // these steps in this order.
        setSteps(firstPointState, secondPointState, thirdPointState);

        addTransition(firstPointState, AbstractState.COMPLETED_EVENT, secondPointState);
        addTransition(secondPointState, AbstractState.COMPLETED_EVENT, thirdPointState);
        // Completing the third step exits the controller, and this is the only way the tool
        // reaches its finished state.
        addExitTransition(thirdPointState, AbstractState.COMPLETED_EVENT);
    }

    @Override
    protected void invokeState(final Object argument) {
        // invokeState also runs on intermediate state changes; only a finished pass has all three
        // points and may build the measurement.
        if (isFinished()) {
            ISheet sheet = getActiveSheet();

            IPointObject p0 = (IPointObject) getArgument(0, 0);
            IPointObject p1 = (IPointObject) getArgument(1, 0);
            IPointObject p2 = (IPointObject) getArgument(2, 0);

            // показываем метки точек
            if (getApplication().getConstructionDefaults().getLabelTemplate().isAutoLabelMeasured()) {
                // The labels are added through the command's transaction, so undoing the
                // measurement also undoes the labels.
                UndoTransaction transaction = getTransaction();
                TextLabelController.ensureLabel(p0, p0.getVector(), Visibility.VISIBLE, sheet, transaction);
                TextLabelController.ensureLabel(p1, p1.getVector(), Visibility.VISIBLE, sheet, transaction);
                TextLabelController.ensureLabel(p2, p2.getVector(), Visibility.VISIBLE, sheet, transaction);
            }

            // добавляем параметрический угол в документ
            TextObject planeObject = SketchObjectFactory.createExpression(sheet);

            // The formula refers to points by uid rather than by object, so the expression stays
            // tied to those points as they move.
            String uid0 = p0.getUid();
            String uid1 = p1.getUid();
            String uid2 = p2.getUid();

            ExpressionGlue glue = (ExpressionGlue)planeObject.getGlue();
            try {
                // For points with uids A, B and C, the source becomes "abs( deg180( A; B; C ) )",
                // with the arguments in the order the user picked them.
                glue.setScriptAndFormula(ScriptSource.parse( 
                        String.format("abs( deg180( %1$s; %2$s; %3$s ) )", 
                                uid0, uid1, uid2)));
            } catch (ScriptSourceException e) {
                // The source is built from a fixed template, so a parse failure can only come from
                // the code; it is rethrown as an unchecked Error.
                throw new Error("Code bug");
            }
            // Units and number format come from the workbook defaults, so a measurement keeps the
            // settings that were in force when it was created.
            ExpressionTemplate expressionTemplate = (ExpressionTemplate) sheet.getWorkbook().getConstructionDefaults().getExpressionTemplate();
            glue.setShowSuffix(true);
            glue.setSuffix( expressionTemplate.getAngleUnits() );
            glue.setResultFormatPattern( expressionTemplate.getAngleFormat() );

            // The new text object is added as a further argument after the three points.
            pushArgument(planeObject);

            getTargetFrame().positionComponent(getViewCanvas(), planeObject);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //                 Методы поддержки состояния                            //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Возвращает сообщение с именем точек.
     */
    @Override
    protected String getCommitName() {
        // The message key is typeId, filled with the three picked points in step order.
        return SketchpadResources.formatMessage(
                typeId, getArgument(0, 0), getArgument(1, 0), getArgument(2, 0));
    }

}
