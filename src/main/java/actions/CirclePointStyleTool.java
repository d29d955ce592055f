/*
 * Changes the marker type of point objects on the sheet. On registration it rebuilds the
 * "point-styles-group" command group with one selectable command per available point type, each
 * carrying that type and three faces with vertically centred icons. The binding's default hint
 * fixes the type to apply; a null hint switches to cycling mode, where each point moves to the
 * type after its current one. Points already selected are changed at once by trySelection;
 * otherwise the single selection step waits for a point and invokeState changes it. Every change
 * is queued as a SetValueCommand on the controller's undo transaction.
 */
package actions;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import org.pietschy.command.CommandGroup;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;
import org.pietschy.command.Face;

import app.command.SelectableCommand;
import app.sketch.tools.FilterTool;
import app.sketchpad.commands.SetValueCommand;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.SheetController;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import sketchpad.gui.components.BorderedIcon;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.PointType;
import rus.sketchpad.view.styles.PointStyle;

public class CirclePointStyleTool extends AbstractFsmController
{
  /**
   * Reset to null whenever a new action binding is set.
   */
  transient Point lastPoint = null;
  /**
   * The only interactive step accepts only IPointObject instances; updateCursor keeps its cursor
   * id in step with the canvas cursor.
   */
  private final FilterTool selectPointState = new SelectionController(this, "select-object",
      "controllers.circle-point-style.step-1", "cursors.change-point-style-neutral",
      IPointObject.class);
  private CommandGroup styleGroup;
  /**
   * Type to apply, taken from the binding's default hint; null means cycling mode.
   */
  private PointType pointType = null;

  public CirclePointStyleTool()
  {
    super("circle-point-style", "undo.pointstyle", true);
    setClearSelection(false);
    setSelectArguments(false);
    setLazyTransaction(false);
    setSteps(selectPointState);
    // Completing the single selection step ends the machine; there is no second step.
    addExitTransition(selectPointState, AbstractState.COMPLETED_EVENT);
  }

  @Override
  protected void registerWithDispatcher()
  {
    super.registerWithDispatcher();
    SheetController dispatcher = getActionDispatcher();
    CommandManager commandManager = getApplication().getViewManager().getCommandManager();

    // The group must already be defined in the command manager, or registration fails with
    // IllegalStateException.
    if (commandManager.isGroup("point-styles-group")) {
      styleGroup = commandManager.getGroup("point-styles-group");
      buildPointStyleFaces(dispatcher);
    } else {
      throw new IllegalStateException("Can't work without group 'point-styles-group'");
    }
  }

  /**
   * Refills the group with one command for each entry of PointType.getPointTypes(), in that order,
   * and returns those commands; the caller here does not use the returned list.
   */
  private List buildPointStyleFaces(SheetController dispatcher)
  {
    // get default look
    Icon stylesIcon = styleGroup.getDefaultFace().getIcon();
    // rebuild the group with one command per point type
    List pts = PointType.getPointTypes();
    styleGroup.reset(true);
    final List commandList = new ArrayList(pts.size());
    for (Iterator it = pts.iterator(); it.hasNext();) {
      PointType pt = (PointType) it.next();
      ActionCommand command = createPointStyleFace(dispatcher, stylesIcon, pt);
      commandList.add(command);
      styleGroup.add(command, true);
    }
    return commandList;
  }

  private static ActionCommand createPointStyleFace(SheetController dispatcher, Icon stylesIcon,
      PointType pt)
  {
    ActionCommand command;
    command = SelectableCommand.createSelectableWithObject(dispatcher, "circle-point-style", pt);
    String description = pt.toString();

    Face defaultFace = command.getDefaultFace(true);
    Icon icon = pt.getIcon();
    // Top padding that centres the icon in a 20-pixel slot, e.g. a 12-pixel icon gives (20 - 12) /
    // 2 = 4; integer division drops an odd half pixel, and an icon taller than 20 gives a negative
    // value.
    int dy = (20 - icon.getIconHeight()) / 2;
    BorderedIcon border = new BorderedIcon(icon, dy);
    defaultFace.setIcon(border);
    defaultFace.setDescription(description);

    Face dropdownFace = command.getFace("dropdown", true);
    // The dropdown face extends the default face, so it inherits the description and only replaces
    // the icon.
    dropdownFace.setExtendsId(defaultFace.getId());
    dropdownFace.setIcon(border);

    // Padding against the group's own icon instead, e.g. a 24-pixel group icon and a 16-pixel
    // point icon give 4.
    int dy1 = (stylesIcon.getIconHeight() - icon.getIconHeight()) / 2;

    Face dropdownFaceFront = command.getFace("dropdown-front", true);
    dropdownFaceFront.setExtendsId(defaultFace.getId());
    dropdownFaceFront.setIcon(new BorderedIcon(icon, dy1));
    return command;
  }

  @Override
  public void setActionBinding(ActionBinding binding)
  {
    Object hint = binding.getDefaultHint();
    // A non-null hint that is not a PointType throws ClassCastException here.
    pointType = (PointType) hint;
    lastPoint = null;
    // With no hovered object the cursor shows the fixed type, or the neutral cursor in cycling
    // mode.
    updateCursor(null);
    super.setActionBinding(binding);
  }

  @Override
  protected void invokeState(Object hint)
  {
    // Runs only once the selection step has finished; argument (0, 0) is the picked point.
    if (isFinished()) {
      applyPointType(Collections.singletonList((ICanvasObject) getArgument(0, 0)));
    }
  }

  @Override
  protected String getCommitName()
  {
    return SketchpadResources.formatUndo(typeId, getArgument(0, 0));
  }
  //==========================================================================
  @Override
  protected boolean trySelection(ActionBinding binding)
  {
    ISheet activeSheet = getActiveSheet();
    List list = activeSheet.getSelection().list();
    // An empty selection returns false, so the interactive selection step runs instead.
    if (list.isEmpty()) {
      return false;
    }
    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
      ICanvasObject canvasObject = (ICanvasObject) iterator.next();
      // Only point objects become arguments; other selected objects are skipped here and in
      // applyPointType.
      if (canvasObject instanceof IPointObject)
        pushArgument(canvasObject);
    }
    applyPointType(list);
    // The undo description is built from the whole selection list, including any non-point
    // objects.
    getTransaction().commitWithDescription(SketchpadResources.formatUndo(typeId, list));
    return true;
  }
  //==========================================================================
  private void applyPointType(List list)
  {
    UndoTransaction transaction = getTransaction();
    //-------------------------------------------
    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
      ICanvasObject canvasObject = (ICanvasObject) iterator.next();

      if (canvasObject instanceof IPointObject) {
        // The cast assumes every point object's style is a PointStyle.
        PointStyle pointStyle = (PointStyle) ((IPointObject) canvasObject).getStyle();
        PointType pt;
        // In cycling mode each point advances from its own current type, so points with different
        // types each move one step independently.
        if (pointType == null)
          pt = pointStyle.getPointType().next();
        else
          pt = pointType;
        transaction.addCommand(new SetValueCommand(canvasObject, "style.pointType", pt));
      }
    }
  }
  //-------------------------------------------
  protected void updateCursor(ICanvasObject object)
  {
    String cursorId;

    // The dangling else below chains to the next if, giving three cases: fixed type, preview of
    // the hovered object's next type, or neutral.
    if (pointType != null)
      cursorId = "cursors.change-point-style-" + pointType.getNumber();
    else

    if (object != null) // get toggled style
    {
      ColorHolder style = object.getStyle();
      if (style instanceof PointStyle) {
        PointType pt = ((PointStyle) style).getPointType().next();
        cursorId = "cursors.change-point-style-" + pt.getNumber();
      } else {
        cursorId = "cursors.change-point-style-neutral";
      }
    } else {
      cursorId = "cursors.change-point-style-neutral";
    }
    // The same id goes to the canvas and to the selection step so both show one cursor.
    getViewCanvas().setCursor(SketchpadResources.getCursorByName(cursorId));
    selectPointState.setCursorId(cursorId);
  }

}
