/*
 * Changes the line type of curve-styled canvas objects, either to the fixed type given as the
 * binding hint or, with no hint, to each object's next type. setActionBinding stores that type,
 * resets the anchor and cursor, then hands over to the state-machine base. trySelection applies
 * the change to a non-empty selection and commits at once. Otherwise the single pick step supplies
 * one object, which invokeState changes once the machine is finished. Every change is queued as a
 * SetValueCommand on the controller's undo transaction. registerWithDispatcher refills the
 * "pen-styles-group" menu with one command per line type.
 */
package actions;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;
import org.pietschy.command.Face;
import org.pietschy.command.ActionCommand;

import app.command.SelectableCommand;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.SheetController;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.styles.CurveStyle;
import app.sketch.tools.FilterTool;
import app.sketchpad.commands.SetValueCommand;
import app.sketchpad.commands.UndoTransaction;

/**
 * Производит анализ выбранных перьев и
 * циклически меняет у всех из них стиль на один шаг вперед, если не задан
 * стиль в hints.
 */
public class PenStyleController extends AbstractFsmController {

    ///////// DATA START

    private static final ObjectStyleFilter defaultHint = new ObjectStyleFilter();

    ///////// STATE

    /** Точка привязки, сбрасывается при каждом запуске */
    transient Point anchorPoint = null;
    /** Инструмент-выбор объекта  */
    private final FilterTool penStyleCommand =
        new ObjectPickStep(this, "select-object", "controllers.circle-pen-style.step-1", "cursors.change-pen-style-neutral", defaultHint );
    /** Меню для выбора стиля карандаша */
    private CommandGroup penStylesGroup;
    /** Стиль линии, заданный в hint команды (или null) */
    private LineType selectedLineType = null;

    public PenStyleController() {
        super("circle-pen-style", "undo.penstyle");
        setClearSelection(false);
        setSelectArguments(false);
        setLazyTransaction(false); // транзакция создается сразу
        // The machine has a single step, picking one object, and it exits on the completed event.
        setSteps(penStyleCommand);
        // общие для всех выходы из состояний
        addExitTransition(penStyleCommand, AbstractState.COMPLETED_EVENT);
    }

    /**
     * Получает меню для выбора стиля карандаша,
     * детеминирует список стилей
     */
    @Override
    protected void registerWithDispatcher() {
        super.registerWithDispatcher();
        final SheetController dispatcher = getActionDispatcher();
        final CommandManager manager = getApplication().getViewManager().getCommandManager();
        // находим группу
        if( manager.isGroup("pen-styles-group") )
            penStylesGroup = manager.getGroup("pen-styles-group");
        else
            throw new IllegalStateException("Can't work without group 'pen-styles-group'");

        // Теперь создаем для всех стилей команды
        createPenStyleFaces(dispatcher);
    }

    /**
     * Создает все возможные стили линий.
     * @return список созданных команд
     */
    private List createPenStyleFaces(final SheetController dispatcher) {
        // The group's default icon is read before the group is reset; its width and height size
        // every dropdown-front icon built below.
        final Icon defaultIcon = penStylesGroup.getDefaultFace().getIcon();

        final List list = LineType.getLineTypes();
        // The group is emptied and then refilled with one command per entry of
        // LineType.getLineTypes, in that list's order.
        penStylesGroup.reset(true);
        final List retVal = new ArrayList(list.size());
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            final LineType lineType = (LineType) iterator.next();
            final ActionCommand command = createPenStyleCommand(dispatcher, defaultIcon, lineType);
            retVal.add(command);
            penStylesGroup.add(command, true);
        }
        return retVal;
    }

    private static ActionCommand createPenStyleCommand(SheetController dispatcher, Icon defaultIcon, LineType lineType) {
        // Every style command shares this controller's id "circle-pen-style" and differs only by
        // the LineType object attached to it.
        final ActionCommand command = SelectableCommand.createSelectableWithObject(
                dispatcher, "circle-pen-style", lineType);

        final String text = lineType.toString();
        final Face face = command.getDefaultFace(true);
        // Default and dropdown faces draw the line sample at 80×20 pixels.
        face.setIcon(new LineTypeIcon(lineType, 80, 20));
        face.setDescription(text);

        // для dropdown face
        final Face dropdownFace = command.getFace("dropdown", true);
        // The dropdown faces extend the default face by id and override only the icon.
        dropdownFace.setExtendsId(face.getId());
        dropdownFace.setIcon(new LineTypeIcon(lineType, 80, 20));

        // для dropdown-front face иконка получает размер иконки группы
        final Face dropdownFrontFace = command.getFace("dropdown-front", true);
        dropdownFrontFace.setExtendsId(face.getId());
        // The front icon matches the group's icon size, so a 24×24 group icon gives a 24×24 line
        // sample.
        dropdownFrontFace.setIcon(new LineTypeIcon(lineType, defaultIcon.getIconWidth(), defaultIcon.getIconHeight()));

        return command;
    }

    ///////////////// FSM implementation

    /**
     * Получает стиль карандаша, предназначенные
     * для изменения всех выделенных элементов.
     */
    @Override
    public void setActionBinding(ActionBinding binding) {
        // setup data
        this.selectedLineType = (LineType)binding.getDefaultHint();
        // The anchor is cleared on every run.
        this.anchorPoint = null;
        // With no hovered object yet, the cursor depends only on the hint: a numbered cursor for a
        // fixed type, the neutral one otherwise.
        updateCursor(null);
        // The base call comes last so the line type and cursor are already set when it starts
        // processing the binding.
        super.setActionBinding( binding );
    }

    /**
     * При завершений операции пытается применить стили к выбранным объектам
     */
    @Override
    protected void invokeState(Object arg) {
        // объект единичный
        if( isFinished() ) {
            // The picked object is wrapped in a one-element list so the same applyLineType path
            // handles it; a non-curve object is skipped there.
            applyLineType( Collections.singletonList( (ICanvasObject)getArgument(0,0)) );
        }
    }

    @Override
    protected String getCommitName(){
        // The undo entry for the pick path is named after the picked object.
        return SketchpadResources.formatUndo(typeId, getArgument(0,0));
    }

    //////////////// FSM abstract methods

    /**
     * Пытается установить всем выделенным обьектам стиль, если есть
     * выделение, то вернет true.
     */
    @Override
    protected boolean trySelection(ActionBinding binding) {
        List selection = getActiveSheet().getSelection().list();
        if( selection.isEmpty() ) {
            // An empty selection makes this path decline the binding, with no arguments pushed and
            // no commit.
            return false;
        }
        // аргументами становятся объекты со стилем линии
        for (Iterator it = selection.iterator(); it.hasNext();) {
            final ICanvasObject object = (ICanvasObject) it.next();
            if( object.getStyle() instanceof CurveStyle ) {
                // Only curve-styled objects become arguments, but the whole selection is passed on
                // and applyLineType skips the others itself.
                pushArgument( object );
            }
        }
        applyLineType( selection );

        final UndoTransaction transaction = getTransaction();
        // The selection path commits here, describing the whole selection; the pick path names its
        // commit through getCommitName instead.
        transaction.commitWithDescription(SketchpadResources.formatUndo(typeId, selection));
        return true;
    }

    private void applyLineType( List selection ) {
        // получаем транзакцию
        final UndoTransaction transaction = getTransaction();
        for (Iterator it = selection.iterator(); it.hasNext();) {
            final ICanvasObject object = (ICanvasObject) it.next();
            if( object.getStyle() instanceof CurveStyle ) {
                final CurveStyle element = (CurveStyle)object.getStyle();
                // тип изменяемый у объекта
                final LineType typeOfStyle;
                // Without a hint each object advances from its own type, so objects of types T1
                // and T2 become T1.next() and T2.next(); with a hint every object receives that
                // same type.
                if( selectedLineType == null ) {
                    typeOfStyle = element.getLineType().next();
                } else {
                    typeOfStyle = selectedLineType;
                }
                // The change is recorded as a property set on "style.lineType" inside the
                // transaction, so undoing the transaction reverts it.
                final SetValueCommand cmds = new SetValueCommand(object, "style.lineType", typeOfStyle);
                transaction.addCommand( cmds );
            }
        }
    }

    /**
     * Обновляет курсор.
     */
    protected void updateCursor(ICanvasObject t) {
        final String cursorId;
        // The cursor shows the type a click would apply: the hinted type's number first, else the
        // hovered curve's next type, else neutral for non-curves or no object.
        if( selectedLineType != null ) {
            cursorId = "cursors.change-pen-style-"+selectedLineType.getNumber();
        } else
        if( t != null ) {
            ColorHolder shape = t.getStyle();
            if( shape instanceof CurveStyle ) {
                LineType type = ((CurveStyle)shape).getLineType();
                type = type.next();
                cursorId = "cursors.change-pen-style-"+type.getNumber();
            } else {
                cursorId = "cursors.change-pen-style-neutral";
            }
        } else {
            cursorId = "cursors.change-pen-style-neutral";
        }
        getViewCanvas().setCursor(SketchpadResources.getCursorByName(cursorId));
        // The same id is stored on the pick step as well as set on the canvas.
        penStyleCommand.setCursorId(cursorId);
    }

}
