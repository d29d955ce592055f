/*
 * Splits an angle into N equal parts by building N-1 rays. The first step accepts either an
 * existing angle, which exits at once, or a point, which leads to two more point steps. On
 * entering the third step, it creates a temporary center point and preview rays through it, both
 * kept in fields that SelectionExclusionFilter also reads. When finished, it takes the three angle
 * points from the angle's glue or from the step arguments, and either builds the rays now or
 * rebinds the preview rays to the real third point. It then pushes every ray as a result. N is
 * read from a dialog when the tool is bound and cancelling the dialog cancels the command, while
 * reset clears the shared preview state.
 */
package app.construction.controllers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.sketch.tools.FilterTool;
import app.sketch.tools.ProxyCompositeState;
import app.sketch.tools.SmartPointTool2;
import app.sketchpad.controller.ActionBinding;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.FsmEvent;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.dialogs.SpinnerDialog;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.ThreePointsNBisectorLineGlue;

public class NBisectorTool extends AbstractFsmController {
    /**
     * Fired by the composite first step when its angle sub-state completes; it ends the tool.
     */
    private static final FsmEvent angleChosenState = new FsmEvent("ANGLE_CHOOSEN");
    /**
     * Fired when the point sub-state completes, moving on to the second point.
     */
    private static final FsmEvent pointChosenState = new FsmEvent("POINT_CHOOSEN");

    private final InteractiveState selectPointState;
    private final InteractiveState selectAngleState;
    private final ProxyCompositeState pointOrAngleState;

    private final InteractiveState secondPointState;
    private final InteractiveState thirdPointState;

    /**
     * Temporary third point behind the preview rays; it is null until the third step starts and
     * after reset.
     */
    transient IPointObject centerPoint;
    /**
     * Preview rays built for the third step, or final rays built on the angle path; an empty list
     * at finish means no preview was made.
     */
    transient List rayLines = new ArrayList();

    /**
     * Значение N, введённое пользователем.
     */
    private int rayCount = 7;

    public NBisectorTool() {
        super("nbisector", "undo.create.nbisector");

        selectPointState = new SmartPointTool2("select-or-create-point", null, null);

        selectAngleState = new FilterTool("select-angle", null, null, IAngleObject.class);

        // Offers both sub-states in one step, with the angle filter and the point picker active
        // together.
        pointOrAngleState = new ProxyCompositeState("point-or-angle",
                "controllers.nbisector.firstPoint",
                "cursors.nbisector.step1", selectAngleState, selectPointState);

        secondPointState = new SmartPointTool2("second-point",
                "controllers.nbisector.secondPoint",
                "cursors.nbisector.step2", objectFilter);

        // The exclusion filter stops the third pick from landing on the preview rays built when
        // this step starts.
        thirdPointState = new SmartPointTool2("second-point",
                "controllers.nbisector.thirdPoint",
                "cursors.nbisector.step3",
                new CircleTwoPointsPreview(this), new SelectionExclusionFilter(this));

        setSteps(pointOrAngleState, secondPointState, thirdPointState);

        // Completion of each sub-state is mapped to a separate event, so the controller can tell
        // which kind of object was picked.
        pointOrAngleState.putTransition(selectPointState, AbstractState.COMPLETED_EVENT, pointChosenState);
        pointOrAngleState.putTransition(selectAngleState, AbstractState.COMPLETED_EVENT, angleChosenState);

        addExitTransition(pointOrAngleState, angleChosenState);

        addTransition(pointOrAngleState, pointChosenState, secondPointState);
        addTransition(secondPointState, AbstractState.COMPLETED_EVENT, thirdPointState);

        addExitTransition(thirdPointState, AbstractState.COMPLETED_EVENT);
    }

    /**
     * argument is the state being entered, so the two checks below run once per step entry.
     */
    @Override
    protected void invokeState(final Object argument) {
        if (argument == secondPointState)
            fixTargetFrame();

        // первичное создание "центральной" точки при обработке третьей стадии
        if (argument == thirdPointState) {
            ISheet sheet = getActiveSheet();

            IPointObject firstPoint = (IPointObject) getArgument(0, 0);
            IPointObject secondPoint = (IPointObject) getArgument(1, 0);

            centerPoint = SketchObjectFactory.createPoint(sheet);
            addObject(centerPoint);

            // For rayCount 4, i runs 1, 2, 3, giving three rays whose glue holds the first, second
            // and center points with N and the ray index.
            for (int i = 1; i < rayCount; i++) {
                ILineObject line = SketchObjectFactory.createLine(sheet, LineVariant.RAY);
                line.setGlue(new ThreePointsNBisectorLineGlue(firstPoint, secondPoint, centerPoint, true, rayCount, i));
                addObject(line);
                rayLines.add(line);
            }
        }

        if (isFinished()) {
            ISheet sheet = getActiveSheet();

            // три точки угла: из выбранного угла либо из аргументов
            IPointObject firstPoint;
            IPointObject secondPoint;
            IPointObject thirdPoint;

            // On the angle path, the three defining points are the first three parents of the
            // angle's glue, in glue order.
            if (getArgument(0, 0) instanceof IAngleObject) {
                IAngleObject p1 = (IAngleObject) getArgument(0, 0);

                List pp = p1.getGlue().getParents();
                firstPoint = (IPointObject) pp.get(0);
                secondPoint = (IPointObject) pp.get(1);
                thirdPoint = (IPointObject) pp.get(2);

            } else {
                firstPoint = (IPointObject) getArgument(0, 0);
                secondPoint = (IPointObject) getArgument(1, 0);
                thirdPoint = (IPointObject) getArgument(2, 0);
            }

            // первый раз создаем все биссектрисы
            if (rayLines.isEmpty()) {
                for (int i = 1; i < rayCount; i++) {
                    ILineObject line = SketchObjectFactory.createLine(sheet, LineVariant.RAY);
                    line.setGlue(new ThreePointsNBisectorLineGlue(firstPoint, secondPoint, thirdPoint, true, rayCount, i));
                    addObject(line);
                    rayLines.add(line);
                }

            } else {
                // If the user committed onto the center point itself, the rays keep it; otherwise
                // parent slot 2 of each ray moves to the chosen point, and the center point is
                // removed after that.
                if (thirdPoint != centerPoint) {
                    for (Iterator iterator = rayLines.iterator(); iterator.hasNext();) {
                        ILineObject line = (ILineObject) iterator.next();
                        line.setParent(2, thirdPoint);
                    }

                    // удаляем временную точку предпросмотра
                    removeObject(centerPoint);
                }
            }

            // Every ray is pushed as a result, in creation order.
            for (Iterator iterator = rayLines.iterator(); iterator.hasNext();) {
                ILineObject line = (ILineObject) iterator.next();
                pushArgument(line);
            }
        }
    }

    @Override
    protected void reset() {
        // Clearing comes before super.reset, so the next run starts with no center point and an
        // empty list, which sends the angle path into the build branch.
        centerPoint = null;
        rayLines.clear();
        super.reset();
    }

    ////////////////////////////////////////////////////////////////////////////
    //          Дополнительные методы, связанные с установкой количества      //
    //              требуемых для построения биссектрис                       //
    ////////////////////////////////////////////////////////////////////////////

    @Override
    protected String getCommitName() {
        // Three arguments means the point path; otherwise the single argument is the chosen angle.
        if (getArgumentsDepth() == 3)
            return SketchpadResources.formatMessage(
                    typeId, getArgument(0, 0), getArgument(1, 0), getArgument(2, 0));
        else
            return SketchpadResources.formatMessage(typeId, getArgument(0, 0));
    }

    /**
     * При выборе инструмента вызываем окно установки количества построения
     * биссектрис, если пользователь нажмет "Отмена" - команда отменяется.
     */
    @Override
    public void setActionBinding(final ActionBinding binding) {
        getActionDispatcher();

        SpinnerDialog dlg = new SpinnerDialog(
                SwingHelper.getRootFrame(),
                SketchpadResources.getString("controllers.nbisector.enter_n_title"),
                SketchpadResources.getString("controllers.nbisector.enter_n"),
                2, 99, 2, 1);

        dlg.setVisible(true);

        if (dlg.wasOkPressed()) {
            // устанавливаем значение в текущей настройке
            rayCount = ((Integer) dlg.getReturnValue()).intValue();
            super.setActionBinding(binding);
        } else
            cancelCommand();
    }
}
