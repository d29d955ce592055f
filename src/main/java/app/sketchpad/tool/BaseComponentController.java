/*
 * Forwards Swing mouse and key input to the edited object's event target as named events,
 * converting screen points to sheet coordinates through the owner's Space. Selection changes send
 * a blur event, and editing sends a focus event; objectEdited stores the undo transaction that
 * objectSelected later rolls back and clears. In mouseReleased a double click opens a properties
 * dialog kept in a static field shared by every instance. Subclasses supply the sheet-coordinate
 * hitTest and intersects.
 */
package app.sketchpad.tool;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JPopupMenu;

import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.controller.CanvasTool;
import app.sketchpad.controller.PropertiesDialogs;
import dom.events.EventTarget;
import app.event.ListenerTarget;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.dialogs.DialogCloseListener;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.ProximityDistance;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.Space;
import rus.sketchpad.view.styles.CurveStyle;
import rus.sketchpad.view.styles.PointStyle;

/**
 * Base canvas tool for components
 */

public abstract class BaseComponentController implements CanvasTool {
  /**
   * Shared by all controllers: the latest non-modal properties dialog. objectSelected and
   * handleDialogClose press its OK action if it is still showing before dropping or replacing it.
   */
  private static PropertiesEditorDialog activeDialog;
  protected final ICanvasObjectFactory factory;
  protected final ICanvasObject object;

  /**
   * Set by objectEdited, rolled back and cleared by objectSelected; before the first edit it is
   * null and onDoubleClick passes that null on to openProperties.
   */
  protected UndoTransaction transaction;

  public BaseComponentController(ICanvasObjectFactory factory, ICanvasObject object) {
    assert factory != null : "Factory can't be null";
    assert object != null : "Object can't be null";
    this.factory = factory;
    this.object = object;
  }

  public void reset() {
  }

  public void detach() {

  }

  public ICanvasObjectFactory getFactory() {
    return factory;
  }

  /**
   * Subclasses must override this; the Point overload converts to a sheet vector and calls it, so
   * without an override every hit test throws.
   */
  protected ProximityDistance hitTest(ISheet sheet, EditorView view, Vector2D point) {
    throw new UnsupportedOperationException("Should be overwritten");
  }

  public ProximityDistance hitTest(ISheet sheet, EditorView view, Point point) {
    return hitTest(sheet, view, getSpace().pointToVector(point));
  }

  /**
   * Converts the screen rectangle to sheet coordinates and delegates to intersects, so the result
   * reports overlap rather than full containment.
   */
  public boolean containsRectangle(ISheet sheet, EditorView view, Rectangle rect) {
    return intersects(sheet, view, getSpace().toSheetRect(rect));
  }

  protected boolean intersects(ISheet sheet, EditorView view, Rectangle2D rect) {
    throw new UnsupportedOperationException("Should be overwritten");
  }

  public void mousePressed(ISheet sheet, EditorView view, MouseEvent e) {
    touch();
    object.getEventTarget().dispatchMouseEvent("mouseDown", e, getSpace().pointToVector(e.getPoint()));
  }

  public void mouseReleased(ISheet sheet, EditorView view, MouseEvent e) {
    touch();
    object.getEventTarget().dispatchMouseEvent("mouseUp", e, getSpace().pointToVector(e.getPoint()));
    // Runs after the mouseUp dispatch, so a handler on the object can consume the event and
    // suppress the properties dialog.
    onDoubleClick(sheet, view, e);
  }

  protected void onDoubleClick(ISheet sheet, EditorView view, MouseEvent e) {
    touch();
    // A click count above one marks the second click of a double click; consuming the event keeps
    // later listeners from acting on it again.
    if (!e.isConsumed() && e.getClickCount() > 1) {
      openProperties(sheet, view, transaction);
      e.consume();
    }
  }

  public void mouseClicked(ISheet sheet, EditorView view, MouseEvent e) {
    touch();
    object.getEventTarget().dispatchMouseEvent("click", e, getSpace().pointToVector(e.getPoint()));
  }

  public void mouseDragged(ISheet sheet, EditorView view, MouseEvent e) {
    touch();
    object.getEventTarget().dispatchMouseEvent("mouseDrag", e, getSpace().pointToVector(e.getPoint()));
  }

  public void mouseMoved(ISheet sheet, EditorView view, MouseEvent e) {
    touch();
    object.getEventTarget().dispatchMouseEvent("mouseMove", e, getSpace().pointToVector(e.getPoint()));
  }

  public void mouseWheelMoved(ISheet sheet, CanvasView view, MouseWheelEvent e) {
    touch();
  }

  public void keyPressed(ISheet sheet, CanvasView view, KeyEvent e) {
    touch();
    object.getEventTarget().dispatchKeyEvent("keyDown", e);
  }

  public void keyReleased(ISheet sheet, CanvasView view, KeyEvent e) {
    touch();
    object.getEventTarget().dispatchKeyEvent("keyUp", e);
  }

  public void keyTyped(ISheet sheet, CanvasView view, KeyEvent e) {
    touch();
    object.getEventTarget().dispatchKeyEvent("keyType", e);
  }

  public void objectSelected(ISheet sheet, EditorView view, ICanvasObject o) {
    ListenerTarget eventTarget = object.getEventTarget();
    if (o != null) {
      // The newly selected object's target travels as the related target, so the blur handler can
      // see where selection moved.
      eventTarget.dispatchRelatedEvent("blur", o.getEventTarget());
    } else {
      // The cast picks the EventTarget overload of dispatchRelatedEvent when no object is
      // selected.
      eventTarget.dispatchRelatedEvent("blur", (EventTarget) null);
    }

    if (activeDialog != null) {
      if (activeDialog.isShowing()) {
        activeDialog.okAction.actionPerformed(null);
      }
      activeDialog = null;
    }
    if (transaction != null) {
      // Undoes whatever the edit session changed that the transaction still holds, then clears it
      // so a second deselection does nothing.
      transaction.rollback();
      transaction = null;
    }
  }

  public void objectEdited(ISheet sheet, EditorView view, ICanvasObject o, UndoTransaction tx) {
    assert tx != null : "Tx can't be null";

    transaction = tx;
    ListenerTarget eventTarget = object.getEventTarget();
    if (o != null) {
      eventTarget.dispatchRelatedEvent("focus", o.getEventTarget());
    } else {
      eventTarget.dispatchRelatedEvent("focus", (EventTarget) null);
    }
  }

  public Space getSpace() {
    // Needs the object to have an owner; every point and rectangle conversion in this class goes
    // through here.
    return object.getOwner().getSpace();
  }

  public void fillPopupMenu(ISheet sheet, EditorView view, MouseEvent e, JPopupMenu menu) {
    ColorHolder style = object.getStyle();
    // Only curve styles get the pen-styles submenu; point styles and other styles add no item.
    if (style instanceof CurveStyle) {
      menu.add(sheet.getWorkbook().getApplication().getViewManager().getCommandManager().getGroup("pen-styles-group")
              .createMenuItem());
    } else if (style instanceof PointStyle) {
    }
  }

  public boolean handleDialogClose(ISheet sheet, EditorView view, UndoTransaction tx,
                                   DialogCloseListener dialogCloseListener) {
    // When the object is not editable on this sheet, or the sheet is not in editor mode, no dialog
    // opens and the result is still true.
    if (ModelHelpers.isEditable(object, sheet) && ModelHelpers.isEditor(sheet)) {
      if (dialogCloseListener == null) {
        // With no close listener the result is whatever showProperties returns; openProperties
        // never takes this path because it always passes a listener.
        return PropertiesDialogs.showProperties(view, sheet, tx, object);
      } else {
        if (activeDialog != null && activeDialog.isShowing()) {
          activeDialog.okAction.actionPerformed(null);
        }
        activeDialog = PropertiesDialogs.createPropertiesDialog(view, sheet, tx, object, false, dialogCloseListener);
        return true;
      }
    }
    return true;
  }

  protected boolean openProperties(ISheet sheet, EditorView view, UndoTransaction tx) {
    return handleDialogClose(sheet, view, tx, new PropertiesHelper(object, tx));
  }

  public String getTooltip() {
    String ret;
    if (object.isShowDefaultTooltip()) {
      // Gives the object's string form, a space, then its own tooltip, e.g. "Line1 length 5".
      ret = String.format("%1$s %2$s", object, object.getTooltip());
    } else {
      ret = object.getTooltip();
    }
    // Fragments with tags but no document wrapper are wrapped so Swing renders them as HTML
    // instead of plain text.
    if (HtmlUtils.containsTag(ret) && !HtmlUtils.isHtmlDocument(ret)) {
      return (HtmlUtils.wrapAsHtml(ret));
    }
    return ret;
  }

  // Called at the start of every event handler; does nothing here.
  protected final void touch() {
  }
}
