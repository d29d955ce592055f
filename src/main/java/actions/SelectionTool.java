/*
 * Implements the default canvas tool, which turns mouse and key events into hover tracking, click
 * and rubber-band selection, dragging, arrow-key nudging, drag scrolling and context menus. Most
 * mouse and key handlers first offer the event to the controller of the hovered object, then to
 * each owning frame's controller up the owner chain, stopping once one consumes it. Only an
 * unconsumed event reaches the sheet's event target and the tool's own selection and move logic.
 * Moves are added as MoveCommands to one undo transaction, which is opened in setActionBinding,
 * committed on mouse release or arrow-key release, and rolled back by cancel or release.
 * updateHoverTarget keeps the hovered object and focused frame current, and setFocusedFrame opens
 * and closes the nested frames between the old and new focus.
 */
package actions;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPopupMenu;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;
import org.pietschy.command.ActionCommand;

import app.action.AbstractCommandTool;
import app.command.SelectableCommand;
import app.command.SimpleCommand;
import app.sketchpad.commands.MoveCommand;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.MouseEvents;
import app.sketchpad.controller.SheetController;
import app.sketchpad.richtext.AcceptAllFilter;
import app.sketchpad.richtext.AndFilter;
import app.sketchpad.richtext.ControllerFilter;
import app.sketchpad.richtext.ObjectFilter;
import app.sketchpad.richtext.OrFilter;
import app.sketchpad.richtext.SelectableFilter;
import app.sketchpad.richtext.TypeFilter;
import app.sketchpad.richtext.VisibilityFilter;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.animation.TaskScheduler;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.NestedSpaceTransformer;
import rus.sketchpad.view.Space;
import visitors.SelectionVisitor;
import visitors.HitVisitor;

/**
 * A generic Selection tool.  Handles selecting, editing, and moving objects.
 * Selection can handle both the plural and single selection modes and
 * appropriately switches between the two when the user presses the 'ctrl'
 * or 'shift' key.
 *
 */
public class SelectionTool extends AbstractCommandTool
{
  private static final Log log = LogFactory.getLog(SelectionTool.class);

  // you can't assume the sheet state is the same during the whole process
  // of moving elements from the previous pressed and released mouse events.
  // so we track those events through this data structure. at the end the undo
  // will be either commited or rolled back.
  private UndoTransaction transaction = null;

  /**
   * Position of the previous mouse event, not of the press: pressed, moved, released and dragged
   * events all overwrite it, so a drag computes its delta per event rather than from the start of
   * the drag.
   */
  private Point pressPoint = null;
  /**
   * Screen point where button 1 went down; it stays fixed for the whole drag so it can serve as
   * the rubber-band corner, and it is set back to null on release.
   */
  private Point anchorPoint = null;
  /**
   * Copy of the selection taken at press time, so a plural-mode rubber band can rebuild the
   * selection as the original objects plus the objects now inside the rectangle.
   */
  private final List selectionAtPress = new ArrayList();
  /**
   * Object that a click or drag acts on, chosen in mousePressed from the objects under the
   * pointer; null when nothing was hit.
   */
  private ICanvasObject topObject = null;
  /**
   * Already-selected object that the top object replaces when clicks cycle through stacked
   * objects; null unless the press hit more than one object.
   */
  private ICanvasObject nextObject = null;
  /**
   * Frame whose coordinate space converts screen points to model vectors and whose objects are
   * hit-tested and rubber-band searched.
   */
  private IFrameObject focusedFrame = null;
  /**
   * Object under the pointer as of the last updateHoverTarget call; its controller is offered each
   * event first.
   */
  private ICanvasObject hoverObject = null;

  // whether the space bar has been held down.
  private boolean spaceHeld = false;

  /**
   * Saved selection mode for the tool.  This mode is the default mode
   * unless nothing is pressed.  So if the tool is in 'plural' mode and
   * the user hits the shift key the appliion will change to 'single'
   * motion.
   */
  private SelectionMode baseMode = SelectionMode.singleMode;

  /**
   * Mode actually in effect: the base mode, or its opposite while shift or ctrl is held.
   */
  private SelectionMode currentMode = SelectionMode.singleMode;

  /**
   * Frames currently opened with objectEdited, kept so that a focus change only notifies the
   * frames that enter or leave the chain.
   */
  private List openFrames = new ArrayList(5);
  /**
   * Scratch list used only inside setFocusedFrame and cleared before that method returns.
   */
  private transient List frameStack = new ArrayList(5);

  private SimpleCommand selectAllAction;
  private SelectableCommand singleSelectAction;
  private SelectableCommand pluralSelectAction;

  private void setPressPoint(Point point)
  {
    pressPoint = point;
  }

  private void setAnchorPoint(Point point)
  {
    anchorPoint = point;
  }

  private ICanvasObject getTopObject()
  {
    return topObject;
  }

  private void setTopObject(ICanvasObject controller)
  {
    topObject = controller;
  }

  private ICanvasObject getNextObject()
  {
    return nextObject;
  }

  private void setNextObject(ICanvasObject controller)
  {
    nextObject = controller;
  }

  /**
   * Sets the baseMode
   */
  private void setBaseMode(SelectionMode baseMode)
  {
    // Changing the base mode also resets the current mode, dropping any modifier-key override that
    // was in effect.
    if (this.baseMode != baseMode)
    {
      this.baseMode = baseMode;
      setCurrentMode(baseMode);
    }
  }

  private void setCurrentMode(SelectionMode currentMode)
  {
    // UI refresh runs only when the mode actually changes, so repeated calls from mouseMoved stay
    // cheap.
    if (this.currentMode != currentMode)
    {
      this.currentMode = currentMode;
      updateUI();
    }
  }

  private void updateUI()
  {
    // With no view, nothing is refreshed: the toggle states, cursor and status hint are left as
    // they were.
    EditorView view = getViewCanvas();
    if (view != null)
    {
      singleSelectAction.setSelected(currentMode.isSingle());
      pluralSelectAction.setSelected(currentMode.isPlural());
      view.setCursor(currentMode.getCursorId());
      getApplication().getViewManager().showStatus(
              SketchpadResources.getString(currentMode.getHintKey()));
    }
  }

  /**
   * Creates the selection tool.
   */
  public SelectionTool()
  {
    super("default");
  }
  
  /**
   * Sets the current mode to the opposite selection mode if the modifier
   * key is pressed.
   *
   * @param modifierPressed Whether the modifier (either shift or ctrl) is
   * pressed
   */
  private void applyModifierMode(boolean modifierPressed)
  {
    // Shift or ctrl flips the mode; for example, with a plural base mode, holding shift gives
    // single mode until the key is released.
    if (modifierPressed)
    {
      setCurrentMode(baseMode.opposite());
    }
    else
    {
      setCurrentMode(baseMode);
    }
  }

  private CommandManager getCommandManager()
  {
    return getApplication().getViewManager().getCommandManager();
  }

  @Override
  public void mousePressed(MouseEvent event)
  {
    // Hover and focused frame must be refreshed first, because the controller bubbling below and
    // the hit test both depend on them.
    updateHoverTarget(event);
    ISheet sheet = getActiveSheet();
    EditorView editorView = getViewCanvas();

    ICanvasObject enclosing = getHoverObject();
    if (enclosing != null)
    {
      enclosing.getController().mousePressed(sheet, editorView, event);

      IFrame frame = enclosing.getOwner();
      // Walks up the owner chain, so a frame's controller only sees the press if no inner
      // controller consumed it.
      while (frame != null && !event.isConsumed())
      {
        ((ICanvasObject) frame).getController().mousePressed(sheet, editorView, event);
        frame = frame.getOwner();
      }
    }
    if (!event.isConsumed())
    {
      Point point = event.getPoint();
      // The point is converted in the focused frame's space, which updateHoverTarget has just
      // updated.
      Space cs = getFocusedFrame().getSpace();
      Vector2D v = cs.pointToVector(point);
      sheet.getEventTarget().dispatchMouseEvent("mouseDown", event, v);

      if (MouseEvents.isButton1DownNotPopup(event))
      {
        // collect the objects under the condition of each call
        SelectionVisitor visitor = createCollectingVisitor(point, cs);

        // Collects every object under the point, not only the topmost one, so repeated clicks can
        // cycle through a stack.
        ModelHelpers.visit(getFocusedFrame(), visitor);
        List result = visitor.getResult();

        // These locals hide the fields of the same name; only the setters below change the tool's
        // state.
        ICanvasObject hoverObject = null;
        ICanvasObject topObject = null;

        int count = result.size();
        ISelection selection = sheet.getSelection();
        // sort out which hit is on the top.
        if (count == 1)
        {
          setNextObject(null);
          setTopObject((ICanvasObject) result.get(0));
        }
        else if (count > 1)
        {
          // Finds the first hit that is already selected; if none is, the loop ends with index
          // equal to count and the local hoverObject holding the last hit.
          int index = 0;
          for (; index < count; index++)
          {
            hoverObject = (ICanvasObject) result.get(index);
            if (selection.contains(hoverObject))
            {
              break;
            }
          }
          // Picks the hit after the selected one, wrapping around. With hits [A, B, C]: if B is
          // selected, index 1 gives top C and next B; if C is selected, index 2 gives top A; if
          // none is selected, top is A and next is C.
          int hitIndex = (index == count) ? 0 : (index + 1) % count;
          topObject = (ICanvasObject) result.get(hitIndex);
          setNextObject(hoverObject);
          setTopObject(topObject);
          assert (hoverObject != topObject);
        }
        else
        {
          setNextObject(null);
          setTopObject(null);
        }
        // Press and anchor both start at the press point; a later release at this exact point
        // counts as a click.
        setPressPoint(point);
        setAnchorPoint(point);
        selectionAtPress.clear();
        // Snapshot is taken after the hit test, while the selection still matches what the user
        // saw at press time.
        selectionAtPress.addAll(selection.list());
      }
      else
      {
        // Any press that is not a plain button-1 press is treated as a possible popup trigger.
        showPopupMenu(event);
      }
    }
  }

  private void showPopupMenu(MouseEvent event)
  {
    // Shown only for the platform popup trigger, which is why this runs from both press and
    // release.
    if (!event.isConsumed() && MouseEvents.isPopupTrigger(event))
    {
      ISheet sheet = getActiveSheet();
      EditorView editorView = getViewCanvas();
      CommandManager manager = getCommandManager();

      // hover object is coming from button-1.
      ICanvasObject hoverObject = getHoverObject();
      // The sheet's root frame and objects that cannot be edited get no object menu.
      if (hoverObject != null && hoverObject != sheet.getRootFrame()
              && ModelHelpers.isEditable(hoverObject, sheet))
      {
        ISelection selection = sheet.getSelection();

        // the second button triggers the selection.
        selection.replaceWith(hoverObject);
        CommandGroup group = manager.getGroup(
                "default-popup");
        if (group != null)
        {
          JPopupMenu menu = group.createPopupMenu();
          // The hovered object's controller may add its own items after the group's items have
          // been built.
          hoverObject.getController().fillPopupMenu(sheet, editorView,
                  event, menu);
          menu.show(editorView.getComponent(), event.getX(), event.getY());
        }
      }
      else if (focusedFrame == sheet.getRootFrame())
      {
        CommandGroup group = manager.getGroup(
                "empty-popup");
        if (group != null && group.getMemberCount() > 0 &&
                ModelHelpers.isEditor(sheet))
        {
          JPopupMenu menu = group.createPopupMenu();
          menu.show(editorView.getComponent(), event.getX(), event.getY());
        }
      }
    }
  }

  @Override
  public void mouseReleased(MouseEvent event)
  {
    super.mouseReleased(event);
    // Commits any moves made during the drag as a single undo step before the release is
    // dispatched.
    transaction.commit();

    Point point = event.getPoint();
    EditorView view = getViewCanvas();
    ISheet sheet = getActiveSheet();

    // The vector is computed before updateHoverTarget, so it uses the frame focused during the
    // drag.
    Vector2D v = getFocusedFrame().getSpace().pointToVector(point);

    view.setCursor(currentMode.getCursorId());
    updateHoverTarget(event);

    // button-1?
    ICanvasObject hoverObject = getHoverObject();
    if (hoverObject != null)
    {
      hoverObject.getController().mouseReleased(getActiveSheet(), getViewCanvas(),
              event);

      IFrame frame = hoverObject.getOwner();
      while (frame != null && !event.isConsumed())
      {
        ((ICanvasObject) frame).getController().mouseReleased(sheet, view,
                event);
        frame = frame.getOwner();
      }
    }

    if (!event.isConsumed())
    {
      sheet.getEventTarget().dispatchMouseEvent("mouseUp", event, v);
    }
    // Tools are reset whether or not a controller consumed the release.
    getViewCanvas().resetTools();

    // button-2?
    showPopupMenu(event);

    // Treated as a click only when the release is at the exact press pixel; any drag, even of one
    // pixel, skips the selection change below.
    if (!event.isConsumed() && point.equals(anchorPoint))
    {
      ISelection selection = sheet.getSelection();
      // In plural mode a click toggles the top object; adding it also removes the object it cycled
      // past, so clicking a stack moves a single selected object through it.
      if (currentMode.isPlural())
      {
        if (getTopObject() != null)
        {
          if (!selection.contains(getTopObject()))
          {
            selection.add(getTopObject());

            if (getNextObject() != null)
            {
              selection.remove(getNextObject());
            }
          }
          else
          {
            selection.remove(getTopObject());
          }
        }
      }
      else
      {
        // In single mode a click replaces the selection with the top object, or empties it when
        // the click hit nothing.
        selection.clear();
        if (getTopObject() != null)
        {
          selection.add(getTopObject());
        }
      }
    }
    setPressPoint(point);
    // Clearing the anchor stops later drags without a new press from drawing a rubber band.
    setAnchorPoint((Point) null);
  }

  @Override
  public void mouseMoved(MouseEvent event)
  {
    super.mouseMoved(event);
    ISheet sheet = getActiveSheet();
    EditorView editorView = getViewCanvas();
    Point point = event.getPoint();
    updateHoverTarget(event);

    // Mode follows the modifier keys on every move, which also picks up changes made while the
    // canvas had no key focus.
    applyModifierMode(event.isControlDown() || event.isShiftDown());

    editorView.setCursor(currentMode.getCursorId());

    ICanvasObject hoverObject = getHoverObject();
    if (hoverObject != null)
    {
      // note that the controller may consume the event knowing that the
      // the tool will never see it.
      hoverObject.getController().mouseMoved(sheet, editorView, event);
      // let the parents of the object have its shot.
      IFrame frame = hoverObject.getOwner();
      while (frame != null && !event.isConsumed())
      {
        ((ICanvasObject) frame).getController().mouseMoved(sheet, editorView,
                event);
        frame = frame.getOwner();
      }

      // Tooltip and rollover are shown only for objects the user can select or edit; anything else
      // ends editing and clears the rollover.
      if (ModelHelpers.isSelectable(hoverObject, sheet) ||
              ModelHelpers.isEditable(hoverObject, sheet))
      {
        editorView.showTooltip(point,
                hoverObject.getController().getTooltip());
        editorView.setRolloverObject(hoverObject);
      }
      else
      {
        editorView.finishEditing();
        editorView.clearRollover();
      }
    }
    else
    {
      editorView.finishEditing();
      editorView.clearRollover();
    }
    // note that the controller may consume the event.
    if (!event.isConsumed())
    {
      Vector2D v = getFocusedFrame().getSpace().pointToVector(point);
      sheet.getEventTarget().dispatchMouseEvent("mouseMove", event, v);
    }
    // Keeps the previous-position field current so a following drag measures its delta from here.
    setPressPoint(point);
  }

  @Override
  public void mouseClicked(MouseEvent event)
  {
    ISheet sheet = getActiveSheet();
    // A double click in plural mode collapses the selection to the object chosen at press time.
    if (currentMode.isPlural() && event.getClickCount() >= 2)
    {
      ISelection selection = sheet.getSelection();
      selection.clear();
      if (getTopObject() != null)
      {
        selection.add(getTopObject());
      }
    }
    updateHoverTarget(event);

    EditorView editorView = getViewCanvas();
    ICanvasObject hoverObject = getHoverObject();

    if (hoverObject != null)
    {
      hoverObject.getController().mouseClicked(sheet, editorView, event);

      IFrame frame = hoverObject.getOwner();
      while (frame != null && !event.isConsumed())
      {
        ((ICanvasObject) frame).getController().mouseClicked(
                sheet, editorView, event);
        frame = frame.getOwner();
      }
    }
    if (!event.isConsumed())
    {
      Point point = event.getPoint();
      Vector2D v = getFocusedFrame().getSpace().pointToVector(point);
      sheet.getEventTarget().dispatchMouseEvent("click", event, v);
    }
  }

  @Override
  public void mouseDragged(MouseEvent event)
  {
    Point point = event.getPoint();

    EditorView editorView = getViewCanvas();
    ISheet sheet = getActiveSheet();

    // No hover update here: the drag stays with the object that was hovered when the press
    // happened.
    ICanvasObject hoverObject = getHoverObject();
    if (hoverObject != null)
    {
      hoverObject.getController().mouseDragged(sheet, editorView,
              event);
      IFrame frame = hoverObject.getOwner();
      while (frame != null && !event.isConsumed())
      {
        ((ICanvasObject) frame).getController().mouseDragged(sheet, editorView, event);
        frame = frame.getOwner();
      }
    }
    // note that the controller can consume the event
    if (!event.isConsumed())
    {
      ISelection selection = sheet.getSelection();
      IFrameObject focusedFrame = getFocusedFrame();
      Space space = focusedFrame.getSpace();
      Vector2D v = space.pointToVector(point);
      sheet.getEventTarget().dispatchMouseEvent("mouseDrag", event, v);

      // A drag without a preceding press point does nothing but record the point.
      if (pressPoint != null)
      {
        editorView.clearRollover();
        // Delta since the previous event, not since the press; for example, moves from (10,10) to
        // (13,10) to (15,12) give deltas (3,0) and then (2,2).
        int deltaX = point.x - pressPoint.x;
        int deltaY = point.y - pressPoint.y;
        if (deltaX != 0 || deltaY != 0)
        {
          // Holding space while dragging scrolls instead of moving or selecting.
          if (MouseEvents.isButton1Down(event) && spaceHeld)
          {
            // support drag scrolling.
            editorView.setCursor("SCROLL_CURSOR");
            // Scroll offset is the negated drag, so the content follows the pointer.
            Point delta = new Point(-deltaX, -deltaY);
            if (focusedFrame.getOwner() == null)
            {
              // For the root frame the view is scrolled, and the point is set back to the old
              // press point so the next delta is measured from the same screen position.
              editorView.setMouseLocation(delta);
              point.setLocation(pressPoint);
            }
            else
            {
              // A focused frame with an owner is expected to use a nested space; its origin in the
              // parent is shifted by the drag converted to sheet units.
              NestedSpaceTransformer nsa = (NestedSpaceTransformer) space;
              Vector2D dv = nsa.getParent().toSheetVector(deltaX, deltaY);
              nsa.update(nsa.getParentFrame(),
                      nsa.getParentOrigin().translate(dv));
            }
          }
          else if (MouseEvents.isButton1DownNotPopup(event))
          {

            if (getTopObject() != null)
            {
              // Dragging an unselected object first selects it, replacing the selection in single
              // mode and adding to it in plural mode.
              if (!selection.contains(getTopObject()))
              {
                if (currentMode.isSingle())
                {
                  selection.replaceWith(getTopObject());
                }
                else
                {
                  selection.add(getTopObject());
                }
              }

              if (!selection.list().isEmpty())
              {
                // Every selected object is moved, not only the top one.
                moveSelection(selection.list(), deltaX, deltaY);
              }
            }
            else if (anchorPoint != null)
            {
              editorView.setCursor(currentMode.getCursorId());
              // Rectangle spanned by the anchor and the current point in any drag direction; for
              // example, anchor (10,40) and point (30,20) give left 10, top 20, width 20, height
              // 20.
              int left = Math.min(anchorPoint.x, point.x);
              int top = Math.min(anchorPoint.y, point.y);
              int width = Math.abs(anchorPoint.x - point.x);
              int height = Math.abs(anchorPoint.y - point.y);

              Rectangle selRect = new Rectangle(left, top, width, height);

              // find object at the top-level drawing area for this tool.
              VisibilityFilter visualFilter =
                      new VisibilityFilter(!sheet.getSettings().isShowHidden());
              // Only the focused frame's direct objects are searched, and hidden objects are
              // skipped unless the sheet shows hidden objects.
              ControllerFilter controllerFilter =
                      new ControllerFilter(sheet, editorView, selRect);
              List objects =
                      ModelHelpers.findObjects(
                      getFocusedFrame().getObjects(),
                      new AndFilter(visualFilter, controllerFilter));

              // Selection is rebuilt from scratch on every drag event, so objects leave it again
              // when the rectangle shrinks.
              selection.clear();
              // restore original selection from anchor selection.
              if (currentMode.isPlural())
              {
                selection.add(selectionAtPress);
              }
              if (!objects.isEmpty())
              {
                selection.add(objects);
              }
              editorView.setSelectionRect(selRect);
            }
          }
          else
          {
            editorView.setCursor(currentMode.getCursorId());
          }
        }
      }
    }
    // Must run last, after drag scrolling may have rewritten the point.
    setPressPoint(point);
  }

  @Override
  public void mouseExited(MouseEvent event)
  {
    // While button 1 is held, the exit is ignored so a drag that leaves the canvas keeps its
    // state.
    if (!MouseEvents.isButton1DownNotPopup(event))
    {
      super.mouseExited(event);
    }
  }

  @Override
  public void mouseEntered(MouseEvent event)
  {
    super.mouseEntered(event);
    // Resyncs the mode with the modifier keys, which may have changed while the pointer was
    // outside.
    applyModifierMode(event.isControlDown() || event.isShiftDown());
    getViewCanvas().setCursor(currentMode.getCursorId());
  }

  @Override
  public void keyPressed(KeyEvent event)
  {
    ISheet sheet = getActiveSheet();
    ICanvasObject hoverObject = getHoverObject();

    EditorView view = getViewCanvas();
    if (hoverObject != null)
    {
      hoverObject.getController().keyPressed(sheet, view, event);

      IFrame frame = hoverObject.getOwner();
      while (frame != null && !event.isConsumed())
      {
        ((ICanvasObject) frame).getController().keyPressed(sheet, view,
                event);
        frame = frame.getOwner();
      }
    }
    ISelection selection = sheet.getSelection();

    if (!event.isConsumed())
    {
      sheet.getEventTarget().dispatchKeyEvent("keyDown", event);

      // Arrow keys nudge a non-empty selection by one screen pixel per press, auto-repeat
      // included; the moves gather in the transaction until the key is released.
      if (!selection.list().isEmpty())
      {
        int deltaX = 0;
        int deltaY = 0;
        switch (event.getKeyCode())
        {
          case KeyEvent.VK_UP:
            deltaY = -1;
            break;
          case KeyEvent.VK_DOWN:
            deltaY = 1;
            break;
          case KeyEvent.VK_LEFT:
            deltaX = -1;
            break;
          case KeyEvent.VK_RIGHT:
            deltaX = 1;
            break;
        }
        if ((deltaX != 0) || (deltaY != 0))
        {
          moveSelection(selection.list(), deltaX, deltaY);
        }
      }
    }
    // The space, shift and ctrl tracking below runs even when a controller consumed the key.
    if (event.getKeyCode() == KeyEvent.VK_SPACE)
    {
      spaceHeld = true;
    }
    if (event.getKeyCode() == KeyEvent.VK_SHIFT
            || event.getKeyCode() == KeyEvent.VK_CONTROL)
    {
      applyModifierMode(true);
    }
    if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
    {
      // Escape undoes one thing per press, in order: clear the selection, else stop running timer
      // tasks, else clear the tracer, else clear the highlight.
      if (!selection.list().isEmpty())
      {
        selection.clear();
      } else
      {
        TaskScheduler timer = getActionDispatcher().getTimer();
        if (timer.hasTasks())
        {
          timer.stopAll();
        }
        else
          if (!sheet.getTracer().all().isEmpty())
        {
          sheet.getTracer().clear();
        }
        else
        {
          view.clearHighlight();
        }
      }
    }
  }

  @Override
  public void keyReleased(KeyEvent event)
  {
    ISheet sheet = getActiveSheet();
    EditorView view = getViewCanvas();
    ICanvasObject hoverObject = getHoverObject();
    if (hoverObject != null)
    {
      hoverObject.getController().keyReleased(sheet, view, event);

      IFrame frame = hoverObject.getOwner();
      while (frame != null && !event.isConsumed())
      {
        ((ICanvasObject) frame).getController().keyReleased(sheet, view, event);
        frame = frame.getOwner();
      }
    }
    ISelection selection = sheet.getSelection();

    if (!event.isConsumed())
    {
      sheet.getEventTarget().dispatchKeyEvent("keyUp", event);

      if (!selection.list().isEmpty())
      {
        switch (event.getKeyCode())
        {
          case KeyEvent.VK_UP:
          case KeyEvent.VK_DOWN:
          case KeyEvent.VK_LEFT:
          case KeyEvent.VK_RIGHT:
            // Releasing an arrow key commits the nudges made since the last commit as one undo
            // step.
            transaction.commit();
            break;
        }
      }
    }

    if (event.getKeyCode() == KeyEvent.VK_SPACE)
    {
      spaceHeld = false;
    }
    if (event.getKeyCode() == KeyEvent.VK_SHIFT
            || event.getKeyCode() == KeyEvent.VK_CONTROL)
    {
      applyModifierMode(false);
    }
  }

  @Override
  public void keyTyped(KeyEvent event)
  {
    ISheet sheet = getActiveSheet();
    EditorView editorView = getViewCanvas();
    ICanvasObject hoverObject = getHoverObject();

    if (hoverObject != null)
    {
      hoverObject.getController().keyTyped(sheet, editorView, event);

      IFrame frame = hoverObject.getOwner();
      while (frame != null && !event.isConsumed())
      {
        ((ICanvasObject) frame).getController().keyTyped(sheet, editorView, event);
        frame = frame.getOwner();
      }
    }
    // note that the controller may consume the event.
    if (!event.isConsumed())
    {
      sheet.getEventTarget().dispatchKeyEvent("keyType", event);
      super.keyTyped(event);
    }
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent event)
  {
    // top object may be null.
    ICanvasObject hoverObject = getHoverObject();
    if (hoverObject != null)
    {
      ISheet sheet = getActiveSheet();
      EditorView editorView = getViewCanvas();
      // The view must be a CanvasView, because each controller receives it cast to that type.
      hoverObject.getController().mouseWheelMoved(
              sheet, (CanvasView) editorView, event);

      IFrame frame = hoverObject.getOwner();
      while (frame != null && !event.isConsumed())
      {
        ((ICanvasObject) frame).getController().mouseWheelMoved(
                sheet, (CanvasView) editorView, event);
        frame = frame.getOwner();
      }
    }
    // note that the controller may consume the event.
    if (!event.isConsumed())
    {
      super.mouseWheelMoved(event);
    }
  }

  @Override
  public void focusLost(FocusEvent event)
  {
    super.focusLost(event);
    // Both focus changes drop back to the base mode whatever keys are down, since key releases are
    // not seen while another component has focus.
    applyModifierMode(false);
  }

  @Override
  public void focusGained(FocusEvent event)
  {
    super.focusGained(event);
    applyModifierMode(false);
  }

  @Override
  public void cancel()
  {
    // Clearing the press point stops the rest of the drag from moving or selecting anything.
    pressPoint = null;
    // Rolls back uncommitted moves, then empties the selection.
    transaction.rollback();
    getActiveSheet().getSelection().clear();
  }

  public void reset()
  {
    // Unlike cancel, reset keeps pending moves by committing them before clearing the drag state.
    transaction.commit();
    selectionAtPress.clear();
    setPressPoint((Point) null);
    setAnchorPoint((Point) null);
    setTopObject(null);
    setNextObject(null);
    spaceHeld = false;
    if (hoverObject != null)
    {
      // The controller of the hovered object is told that the pointer has left, with no successor
      // object.
      hoverObject.getController().objectSelected(getActiveSheet(), getViewCanvas(),
              (ICanvasObject) null);
      hoverObject = null;
    }
    // Unfocusing closes every open frame, because no frame of a null focus is found in the open
    // list.
    setFocusedFrame(null);

    applyModifierMode(false);
    singleSelectAction.setSelected(false);
    pluralSelectAction.setSelected(false);

    getViewCanvas().finishEditing();
    getViewCanvas().resetTools();
  }

  private ICanvasObject findObjectAt(Point point)
  {
    // Hit-tests within the frame focused before this event; updateHoverTarget changes focus only
    // after calling this.
    Space cs = getFocusedFrame().getSpace();
    // collect the objects under the condition of each call
    HitVisitor binary = createHitVisitor(point, cs);
    ModelHelpers.visit(getFocusedFrame(), binary);
    ICanvasObject hit = binary.getResult();
    if (hit == null)
    {
      // When nothing is hit, the focused frame itself becomes the hover target, so hover is
      // non-null whenever a frame is focused.
      hit = getFocusedFrame();
    }
    return hit;
  }

  private IFrameObject getFrameAt(Point point)
  {
    IFrame hit = getViewCanvas().getFrame(point);
    return (IFrameObject) hit;
  }

  /**
   * Order matters: the old hover object is notified first, with its successor, then focus is
   * updated, then the new hover object is notified, with its predecessor and the current
   * transaction.
   */
  private void updateHoverTarget(MouseEvent event)
  {
    // figure out where we're at.
    Point point = event.getPoint();
    IFrameObject frameObject = getFrameAt(point);
    ICanvasObject hoverObject = findObjectAt(point);

    ISheet sheet = getActiveSheet();
    EditorView editorView = getViewCanvas();

    // Nothing is sent when the pointer stays over the same object, so each controller sees one
    // notice per enter and one per leave.
    if (this.hoverObject != null && this.hoverObject != hoverObject)
    {
      this.hoverObject.getController().objectSelected(sheet, editorView, hoverObject);
    }

    setFocusedFrame(frameObject);

    if (hoverObject != null && this.hoverObject != hoverObject)
    {
      hoverObject.getController().objectEdited(sheet, editorView, this.hoverObject,
              transaction);
    }

    this.hoverObject = hoverObject;
  }

  /**
   * Returns the focusedFrame.
   * @return IFrameObject
   */
  public IFrameObject getFocusedFrame()
  {
    return focusedFrame;
  }

  /**
   * Works out which open frames the new focus shares with the old chain: it walks the owner chain
   * from the new frame up to the first frame already open. For example, with open frames [Root,
   * F1, F2] and a new focus F3 owned by F1, F3 is collected, F2 is closed with objectSelected, and
   * F3 is appended, giving [Root, F1, F3].
   */
  public void setFocusedFrame(IFrameObject focusedFrame)
  {
    if (focusedFrame != this.focusedFrame)
    {
      frameStack.clear();
      int open = -1;
      IFrame currentFrame = focusedFrame;

      // Frames are collected innermost first and appended to the open list in that order.
      while (currentFrame != null)
      {
        if (openFrames.contains(currentFrame))
        {
          open = openFrames.indexOf(currentFrame);
          break;
        }
        frameStack.add((IFrameObject) currentFrame);
        currentFrame = currentFrame.getOwner();
      }
      EditorView view = getViewCanvas();
      ISheet sheet = getActiveSheet();
      // Open frames after the shared one are closed from the end of the list backwards; with open
      // at -1 (no shared frame) all are closed.
      for (int index = openFrames.size() - 1; index > open; index--)
      {
        ((IFrameObject) openFrames.get(index)).getController().objectSelected(
                sheet, view, focusedFrame);
        openFrames.remove(index);
      }
      for (Iterator it = frameStack.iterator(); it.hasNext();)
      {
        IFrameObject frameObject = (IFrameObject) it.next();
        frameObject.getController().objectEdited(
                sheet, view, focusedFrame, transaction);
        openFrames.add(frameObject);
      }

      // The frame losing focus is highlighted; the frame gaining it is deselected and the view is
      // put in dragging mode.
      if (this.focusedFrame != null)
      {
        view.highlightObject(this.focusedFrame);
      }
      this.focusedFrame = focusedFrame;
      if (this.focusedFrame != null)
      {
        view.deselectObject(this.focusedFrame);
        view.setDragging(true);
      }

    }
    // whether or not the frame changed dereference the list.
    frameStack.clear();
  }

  private ICanvasObject getHoverObject()
  {
    return hoverObject;
  }

  private void moveSelection(List objects, int deltaX, int deltaY)
  {
    ISheet sheet = getActiveSheet();

    // Groups the valid objects by owner, because each owner's space converts the same screen delta
    // into a different sheet vector.
    Map ownerObjects = new HashMap();

    for (Iterator it = objects.iterator(); it.hasNext();)
    {
      ICanvasObject object = (ICanvasObject) it.next();
      if (object.isValid())
      {
        IFrame owner = object.getOwner();
        List sameOwnerObjects = (List) ownerObjects.get(owner);
        if (sameOwnerObjects == null)
        {
          sameOwnerObjects = new ArrayList();
          ownerObjects.put(owner, sameOwnerObjects);
        }
        sameOwnerObjects.add(object);
      }
    }

    Map objectToParentMap = new HashMap(objects.size());
    for (Iterator it = ownerObjects.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry entry = (Map.Entry) it.next();
      IFrame owner = (IFrame) entry.getKey();
      List validObjects = (List) entry.getValue();

      Vector2D delta = owner.getSpace().toSheetVector(deltaX, deltaY);

      Map subParentMap = new HashMap(objects.size());
      // Fills the map with each object that can actually move and the sheet vector it will move
      // by; the result is merged across owners.
      ModelHelpers.findMovableParents(
              validObjects, subParentMap, sheet, delta);

      objectToParentMap.putAll(subParentMap);
    }

    if (!objectToParentMap.isEmpty())
    {
      Set movingObjects = objectToParentMap.keySet();

      // actually move the objects and construct a sensible
      // transaction description.
      for (Iterator it = movingObjects.iterator(); it.hasNext();)
      {
        ICanvasObject hit = (ICanvasObject) it.next();
        Vector2D dv = (Vector2D) objectToParentMap.get(hit);

        // Objects whose vector is zero are removed from the key set, which also removes them from
        // the map, so the description below counts only objects that are really moved.
        if (dv.abs2() > 0)
        {
          MoveCommand command = new MoveCommand(hit, dv);
          transaction.addCommand(command);
        }
        else
        {
          it.remove();
        }
      }
      // generate a reasonable description given what was moved.
      if (objectToParentMap.size() == 1)
      {
        // Undo label names the moved object when there is one, and otherwise gives the count.
        transaction.setDescription(
                SketchpadResources.formatMessage(
                "undo.move.description.single", movingObjects.iterator().next()));
      }
      else
      {
        transaction.setDescription(
                SketchpadResources.formatMessage("undo.move.description.group",
                objectToParentMap.size()));
      }

    }
  }

  @Override
  public void attach(IApplicationGlobal global, SheetController action)
  {
    super.attach(global, action);
  }

  @Override
  public void detach()
  {
    // Unlike reset, detach drops the drag state without committing or rolling back the
    // transaction.
    setTopObject(null);
    setNextObject(null);
    setFocusedFrame(null);
    selectionAtPress.clear();
    hoverObject = null;
    super.detach();
  }
  
  @Override
  protected void registerWithDispatcher()
  {
    // The SelectionMode passed here becomes the binding hint that setActionBinding applies as the
    // base mode.
    singleSelectAction =
      SelectableCommand.createSelectableWithId(getActionDispatcher(),
              "single-selection", "default", SelectionMode.singleMode);
    
    pluralSelectAction =
      SelectableCommand.createSelectableWithId(getActionDispatcher(),
              "plural-selection", "default", SelectionMode.pluralMode);
    selectAllAction = SimpleCommand.createSimpleWithId(getActionDispatcher(),
            "select-all", "default", "select-all");
  }

  @Override
  protected void selectCommand(ActionCommand command) {

  }
  
  @Override
  public void setActionBinding(ActionBinding binding)
  {
    Object hint = binding.getDefaultHint();
    ISheet sheet = getActiveSheet();
    // Select-all adds every visible object under the root frame to the current selection and does
    // not reactivate the tool or start a transaction.
    if ("select-all".equals(hint))
    {
      boolean showHidden = sheet.getSettings().isShowHidden();

      List roots = sheet.getRootFrame().getObjects();
      List result = new ArrayList(roots.size());
      ModelHelpers.visit(roots, new VisibleObjectCollector(this, showHidden, result));
      sheet.getSelection().add(result);
    }
    else
    {
      super.onActivate(binding);
      // A null hint means single mode; any hint that is neither null nor a SelectionMode is
      // rejected.
      if (hint == null)
      {
        setBaseMode(SelectionMode.singleMode);
      }
      else if (hint instanceof SelectionMode)
      {
        setBaseMode((SelectionMode) hint);
      }
      else
      {
        throw new IllegalArgumentException(
                "Unknown hint:" + hint);
      }
      updateUI();
      // A transaction left open from an earlier activation is rolled back before a fresh one owned
      // by this tool is begun.
      if (transaction != null)
      {
        transaction.rollback();
      }
      transaction = sheet.getUndoManager().beginOwnedTransaction(this);
      // Each activation starts with the root frame focused.
      setFocusedFrame(sheet.getRootFrame());
    }
  }

  @Override
  public boolean release()
  {
    if (transaction != null)
    {
      ISheet sheet = getActiveSheet();
      // The transaction is taken off the undo manager before rolling it back, and release always
      // reports success.
      sheet.getUndoManager().removeTransaction(
              transaction);
      transaction.rollback();
      transaction = null;
    }
    return true;
  }

  private ObjectFilter createSelectionFilter()
  {
    boolean showHidden = getActiveSheet().getSettings().isShowHidden();
    // Accepts visible objects (hidden ones too when the sheet shows them) that are components or
    // that the application's mode settings mark as selectable.
    return new AndFilter(
            new VisibilityFilter(!showHidden),
            new OrFilter(
            new TypeFilter(IComponentObject.class),
            new SelectableFilter(AcceptAllFilter.INSTANCE,
            getApplication().getModeSettings())
            )
            );
  }

  private SelectionVisitor createCollectingVisitor(
          Point point, Space cs)
  {
    // SelectionVisitor and HitVisitor get the same arguments: the same filter, point and selection
    // spot size from the construction defaults.
    return new SelectionVisitor(getActiveSheet(), getViewCanvas(),
            cs, createSelectionFilter(), point,
            getApplication().getConstructionDefaults().getSelectionSpot());
  }

  private HitVisitor createHitVisitor(
          Point point, Space cs)
  {
    return new HitVisitor(getActiveSheet(), getViewCanvas(), cs,
            createSelectionFilter(), point,
            getApplication().getConstructionDefaults().getSelectionSpot());
  }

}
