/*
 * Enables the "delete" command while the active sheet's selection is non-empty and, when run,
 * removes the selection together with its dependencies in one undoable transaction. The action
 * tracks the active sheet through the workbook sheet listener, and the selection through
 * ChangeListener, which switches the enabled state. When deletion is requested, it gathers the
 * objects to remove and then finds other canvas objects that use them. It asks the user which of
 * those to remove as well, and finally adds a removal command per removable object to an owned
 * undo transaction.
 */
package actions;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.pietschy.command.ActionCommand;

import app.action.ActionController;
import app.sketchpad.commands.RemoveObjectsCommand;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.commands.UndoManager2;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.SheetController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.dialogs.ObjectChooserDialog;
import rus.sketchpad.helpers.CanvasResizer;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.view.EditorView;

/**
 * Delete action to delete selected objects from the document.
 */
public class DeleteAction extends ActionController implements ChangeListener, IWorkbookSheetListener
{
  /**
   * The command connected with this action.
   */
  private ActionCommand deleteCommand;

  /**
   * Creates a new instance of DeleteAction.
   */
  public DeleteAction()
  {
    super("delete");
  }

  @Override
  protected void registerWithDispatcher()
  {
    super.registerWithDispatcher();
    // The command is looked up here because stateChanged dereferences deleteCommand, so this
    // lookup has to happen before attach calls stateChanged.
    deleteCommand = getApplication().getViewManager().getCommandManager().getCommand("delete");
  }

  /**
   * attaches this controller to the document.
   *
   * @param application the application
   * @param DocumentController document controller to use
   */
  @Override
  public void attach(IApplicationGlobal application, SheetController DocumentController)
  {
    super.attach(application, DocumentController);

    IWorkbook wb = getWorkbook();
    // Removing before adding means attaching again does not leave this object registered twice.
    wb.removeWorkbookSheetsListener(this);
    wb.addWorkbookSheetsListener(this);

    ISelection selection = getActiveSheet().getSelection();
    selection.removeChangeListener(this);
    selection.addChangeListener(this);

    // Syncs the command's enabled state with the current selection immediately; stateChanged
    // ignores its event argument, so null is fine.
    stateChanged(null);
  }

  /**
   * Returns true if deleting is blocked,
   * otherwise returns false.
   * @return boolean
   */
  private boolean isDeleteBlocked()
  {
    // check the active transaction
    boolean blocked = getActiveSheet().getUndoManager().hasActiveTransaction();
    // check if actionDispatcher is disabled
    blocked = blocked || !this.getActionDispatcher().isEnabled();

    return blocked;
  }

  public void stateChanged(ChangeEvent e)
  {
    // Only the selection decides enablement; the blocking checks in isDeleteBlocked are applied
    // when the command actually runs.
    boolean enabled = (!getActiveSheet().getSelection().empty());
    deleteCommand.setEnabled(enabled);
  }

  public void sheetListChanged()
  {
  }

  /**
   * Moves selection tracking from the old sheet to the new one; either sheet may be null, for
   * example when there is no previous or next sheet.
   */
  public void activeSheetChanged(ISheet oldSheet, ISheet newSheet)
  {
    if (oldSheet != null)
      oldSheet.getSelection().removeChangeListener(this);
    if (newSheet != null)
      newSheet.getSelection().addChangeListener(this);
  }

  /**
   * Delete command implementation.
   *
   * @param bnd binding of command
   */
  public void setActionBinding(ActionBinding bnd)
  {
    // Nothing happens while an undo transaction is already open on the sheet or the dispatcher is
    // disabled.
    if (isDeleteBlocked())
      return;

    ISheet sheet = getActiveSheet();
    // A copy of the selection list is taken, so later selection changes do not alter the list
    // being processed.
    List selectionList = new ArrayList(sheet.getSelection().list());

    UndoManager2 undoManager = sheet.getUndoManager();

    // The selection is widened through ModelHelpers.allDependencies, searched over every object
    // under the sheet's root frame; this list is what gets removed.
    List objectsToDelete = ModelHelpers.allDependencies(selectionList, ModelHelpers.allObjects(sheet.getRootFrame()), true);

    // A set, so a user shared by several deleted objects is offered only once.
    Set connectedObjects = new HashSet();

    // collect the objects that use any of the objects to be deleted
    for (Iterator iterator = objectsToDelete.iterator(); iterator.hasNext();)
    {
      ICanvasObject canvasObject = (ICanvasObject) iterator.next();
      for (Iterator leavesIterator = canvasObject.getDependencyTracker().getLeaves2(DependencyType.USED_BY).iterator(); leavesIterator.hasNext();)
      {
        DependencyTracker tracker = (DependencyTracker) leavesIterator.next();
        // Only trackers that stand for canvas objects are collected; other dependents are skipped.
        if (tracker.getImpersonatedObject() instanceof ICanvasObject)
        {
          connectedObjects.add(tracker.getImpersonatedObject());
        }
      }
    }

    // remove deleted objects
    connectedObjects.removeAll(objectsToDelete);

    if (!connectedObjects.isEmpty())
    {
      ArrayList usedObjects = new ArrayList(connectedObjects);
      ObjectChooserDialog dialog = new ObjectChooserDialog(SwingHelper.getRootFrame(), usedObjects, usedObjects);
      dialog.setTableLabel(SketchpadResources.getString("controllers.delete.remove-scripts.info"));
      dialog.setVisible(true);
      // Cancelling the dialog aborts the whole delete before any transaction starts, so the sheet
      // is unchanged.
      if (!dialog.wasOkPressed())
      {
        return;
      }
      // The objects the user confirms in the dialog are appended to the removal list.
      objectsToDelete.addAll((List) dialog.getReturnValue());
    }

    EditorView viewCanvas = getViewCanvas();
    UndoTransaction transaction = undoManager.beginOwnedTransaction(this);
    // The cursor is saved so the finally block can restore it even if removal throws.
    Cursor originalCursor = viewCanvas.getCursor();
    try
    {
      viewCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // Remove the objects
      for (Iterator objectIter = objectsToDelete.iterator(); objectIter.hasNext();)
      {
        ICanvasObject co = (ICanvasObject) objectIter.next();
        // Objects rejected by isRemovable stay on the sheet but are still part of the list used
        // for the undo description.
        if (ModelHelpers.isRemovable(co, sheet))
          transaction.addCommand(new RemoveObjectsCommand(co));
      }
      transaction.setDescription(SketchpadResources.formatUndo("undo.remove.description", objectsToDelete));
      transaction.commit();
    }
    finally
    {
      transaction.rollback();
      viewCanvas.setCursor(originalCursor);
    }

    // adjust surface size if necessary.
    CanvasResizer.triggerResize();
  }
}
