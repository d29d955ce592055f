/*
 * Replaces the active sheet's selection with the parents or the children of the selected canvas
 * objects, depending on whether the binding hint is "parents" or "children". attach registers the
 * controller with the workbook for sheet switches and with the active sheet's selection for
 * changes. Each selection change or sheet switch goes through stateChanged to updateUI, which
 * enables both commands only while the active sheet has a non-empty selection. updateUI
 * dereferences the two command fields created in registerWithDispatcher, so those fields must
 * exist before it first runs.
 */
package actions;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.action.ActionController;
import app.command.SimpleCommand;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.SheetController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.view.Dialogs;

/**
 * Из текущего выделения проставляет на дочерние объекты или родительские.
 */
public final class HighlightParentChildController extends ActionController
        implements ChangeListener, IWorkbookSheetListener {

    ///////////// DATA START

    private static final Log log = LogFactory.getLog( HighlightParentChildController.class );

    ///////////// DATA END

    private SimpleCommand parentsCommand;
    private SimpleCommand childrenCommand;


    public HighlightParentChildController(){
        super("highlight-parent-child");
    }

    @Override
    public void attach( IApplicationGlobal application, SheetController dispatcher )
    {
        super.attach(application, dispatcher);
        // follow all workbook sheets
        final IWorkbook workbook = getWorkbook();
        // Removing before adding keeps a repeated attach from registering this controller twice
        // with the workbook; the selection listener below follows the same pattern.
        workbook.removeWorkbookSheetsListener(this);
        workbook.addWorkbookSheetsListener(this);
        // commands are enabled or disabled following the selection
        final ISelection selection = getActiveSheet().getSelection();
        selection.removeChangeListener(this);
        selection.addChangeListener(this);
        // The event argument is ignored by stateChanged, so null is passed just to set the initial
        // enabled state.
        stateChanged(null);
    }

    /**
     * Создает команды выделения родителей и потомков.
     */
    @Override
    protected void registerWithDispatcher(){
        // Both commands are created under the controller id "highlight-parent-child" and differ
        // only by their hint, which setActionBinding compares to pick the direction.
        parentsCommand = SimpleCommand.createSimpleWithId(getActionDispatcher(), "highlight-parents", "highlight-parent-child", "parents");
        childrenCommand = SimpleCommand.createSimpleWithId(getActionDispatcher(), "highlight-children", "highlight-parent-child", "children");

        // Each command gets its own adapter, built around this controller, listening for changes
        // of that command's hint.
        CommandRefreshAdapter parentRefreshAdapter = new CommandRefreshAdapter(this);
        parentsCommand.addHintChangeListener(parentRefreshAdapter);

        CommandRefreshAdapterB childrenRefreshAdapter = new CommandRefreshAdapterB(this);
        childrenCommand.addHintChangeListener(childrenRefreshAdapter);
    }

    /**
     * При изменении изменяет состояние.
     */
    public void stateChanged( ChangeEvent e ) {
        updateUI();
    }

    /** Enables or disables commands depending on whether the active sheet has a selection. */
    final void updateUI() {
        final ISheet sheet = getActiveSheet();
        // A missing active sheet or an empty selection disables both commands; a single selected
        // object enables both, even if it has no parents or children.
        boolean enabled = sheet != null && !sheet.getSelection().empty();
        parentsCommand.setEnabled(enabled);
        childrenCommand.setEnabled(enabled);
    }

    public void sheetListChanged() {}

    /**
     * The selection listener moves from the old active sheet to the new one, so only the current
     * sheet's selection drives enablement; either side may be null.
     */
    public void activeSheetChanged(ISheet previous, ISheet active) {
        if( previous != null )
            previous.getSelection().removeChangeListener(this);
        if( active != null )
            active.getSelection().addChangeListener(this);
        stateChanged(null);
    }

    /** Выделяет потомков или родителей текущего выделения. */
    @SuppressWarnings({"unchecked"})
    public void setActionBinding(ActionBinding binding) {
        final ISheet sheet = getActiveSheet();
        // The constant is the receiver of equals, so a null hint falls through to the exception
        // instead of failing here.
        if( "children".equals(binding.getDefaultHint()) ) {
            final Collection children = findChildren(sheet.getSelection().list());
            // The old selection is cleared only when something was found; otherwise a warning is
            // shown and the selection is not cleared before the add below.
            if( !children.isEmpty() ) {
                sheet.getSelection().clear();
            } else {
                Dialogs.showWarning(SwingHelper.getRootFrame(), SketchpadResources.getString("controllers.highlight-children.no-children"));
            }
            // select children
            sheet.getSelection().add(children);
        } else if( "parents".equals(binding.getDefaultHint()) ) {
            final Collection parents = findParents(sheet.getSelection().list());
            if( !parents.isEmpty() ) {
                sheet.getSelection().clear();
            } else {
                Dialogs.showWarning(SwingHelper.getRootFrame(), SketchpadResources.getString("controllers.highlight-parents.no-parents"));
            }
            // select parents
            sheet.getSelection().add(parents);
        } else {
            // Any hint other than "children" or "parents", including null, is rejected.
            throw new IllegalArgumentException("Unrecognized hint:"+binding.getDefaultHint());
        }
    }

    /**
     * Starts from a copy of the selection, and each selected object that has parents is swapped
     * for them, while parentless objects stay. Example: A with parents P and Q plus parentless B
     * gives {P, Q, B}. The set merges shared parents.
     */
    private Collection findParents(Collection selection) {
        Set result = new HashSet(selection);
        for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            List parents = object.getParents();
            if( !parents.isEmpty() ) {
                // remove this object
                result.remove(object);
                // add parents instead
                result.addAll(parents);
            }
        }
        return result;
    }

    /**
     * Scans every object under the active sheet's root frame once per selected object and collects
     * each candidate whose parent list contains that object. Example: selecting A on a sheet with
     * C1 (parents [A]) and C2 (parents [B]) yields {C1}. Cost grows with selection size times
     * sheet size.
     */
    private Collection findChildren(Collection selection) {
        // we can find all objects and filter only matched
        final List wholeSheet = ModelHelpers.allObjects(getActiveSheet().getRootFrame());
        // now create a set of children that match all selection objects to search for
        final Set result = new HashSet(50);
        for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            for (Iterator iterator1 = wholeSheet.iterator(); iterator1.hasNext();) {
                ICanvasObject candidate = (ICanvasObject) iterator1.next();
                // if this sheet object has this selection object
                // as a parent then this is a child
                if( !result.contains(candidate)
                        && candidate.getParents().contains(object) ) {
                    result.add(candidate);
                }
            }
        }
        return result;
    }
}
