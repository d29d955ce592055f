/*
 * Drives the tracing commands for the active sheet. It listens to the workbook for sheet switches,
 * and to the active sheet's selection, settings and tracer for changes. Every such change runs
 * updateUI, which enables or disables the seven commands and sets the switch command's checked
 * state. setActionBinding dispatches on the binding's default hint and calls the tracer, canvas or
 * settings.
 */
package actions;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.action.ActionController;
import app.command.SelectableCommand;
import app.command.SimpleCommand;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.SheetController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.global.ITracer;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.EditorView;

public class TraceController extends ActionController implements ChangeListener, IWorkbookSheetListener {
    private SimpleCommand startTracingControl;
    private SimpleCommand stopTracingControl;
    private SelectableCommand switchTracingControl;
    private SimpleCommand stopAllTracingControl;
    private SimpleCommand clearTraceControl;
    private SimpleCommand storeTraceControl;
    private SimpleCommand clearStoredTraceControl;

    public TraceController() {
        super("trace");
    }

    @Override
    public void attach(IApplicationGlobal app, SheetController dispatcher) {
        super.attach(app, dispatcher);

        IWorkbook workbook = getWorkbook();
        // Removing first means a repeated attach does not register this listener twice.
        workbook.removeWorkbookSheetsListener(this);
        workbook.addWorkbookSheetsListener(this);

        // Passing null as the old sheet hooks listeners onto the current sheet only and refreshes
        // the commands once.
        activeSheetChanged(null, getActiveSheet());
    }

    @Override
    protected void registerWithDispatcher() {
        // These seven ids are the same strings that setActionBinding compares against the
        // binding's default hint.
        startTracingControl = SimpleCommand.createSimpleWithId(getActionDispatcher(), "start-tracing", "trace", "start-tracing");
        stopTracingControl = SimpleCommand.createSimpleWithId(getActionDispatcher(), "stop-tracing", "trace", "stop-tracing");
        switchTracingControl = SelectableCommand.createSelectableWithId(getActionDispatcher(), "switch-tracing", "trace", "switch-tracing");
        stopAllTracingControl = SimpleCommand.createSimpleWithId(getActionDispatcher(), "stop-all-tracing", "trace", "stop-all-tracing");
        clearTraceControl = SimpleCommand.createSimpleWithId(getActionDispatcher(), "clear-trace", "trace", "clear-trace");
        storeTraceControl = SimpleCommand.createSimpleWithId(getActionDispatcher(), "store-trace", "trace", "store-trace");
        clearStoredTraceControl = SimpleCommand.createSimpleWithId(getActionDispatcher(), "clear-stored-trace", "trace", "clear-stored-trace");
    }

    public void stateChanged(ChangeEvent e) {
        updateUI();
    }

    /**
     * With no active sheet this returns early, leaving every command's enabled state unchanged.
     */
    private void updateUI() {
        EditorView canvas = getViewCanvas();
        ISheet sheet = getActiveSheet();
        if(sheet == null) {
            return;
        }

        ITracer tracer = sheet.getTracer();

        // A missing canvas counts as no trace drawn.
        boolean traceExist = (canvas != null) && canvas.isTraceExist();
        Collection traced = tracer.all();

        boolean enabled = !sheet.getSelection().empty();
        startTracingControl.setEnabled(enabled);
        // Stopping needs both a selection and at least one traced object. Stop-all only needs
        // traced objects, whatever is selected.
        stopTracingControl.setEnabled(enabled && !traced.isEmpty());
        stopAllTracingControl.setEnabled(!traced.isEmpty());
        storeTraceControl.setEnabled(traceExist || !traced.isEmpty());
        clearTraceControl.setEnabled(traceExist || !traced.isEmpty());
        // Clearing the stored trace depends only on the sheet settings holding a trace image.
        clearStoredTraceControl.setEnabled(sheet.getSettings().getTraceImage() != null);

        switchTracingControl.setEnabled(enabled);
        if(enabled) {
            boolean starting = false;
            // The switch shows as checked only if every selected object is already traced. For a
            // selection {A, B} where only A is traced, starting becomes true and the switch is
            // unchecked.
            for (Iterator iterator = sheet.getSelection().list().iterator(); iterator.hasNext();) {
                ICanvasObject obj = (ICanvasObject)iterator.next();
                if(!tracer.contains(obj)) {
                    starting = true;
                }
            }
            switchTracingControl.setSelected(!starting);
        }
        else {
            // An empty selection both disables the switch and unchecks it.
            switchTracingControl.setSelected(false);
        }
    }

    public void sheetListChanged() {
    }

    /**
     * Listeners move from the old sheet's selection, settings and tracer to the new sheet's. The
     * remove-then-add on the new sheet avoids duplicate registrations. Either sheet may be null.
     */
    public void activeSheetChanged(ISheet oldSheet, ISheet newSheet) {
        if(oldSheet != null) {
            oldSheet.getSelection().removeChangeListener(this);
            oldSheet.getSettings().removeChangeListener(this);
            oldSheet.getTracer().removeChangeListener(this);
        }

        if(newSheet != null) {
            ISelection selection = newSheet.getSelection();
            selection.removeChangeListener(this);
            selection.addChangeListener(this);

            ISheetSettings settings = newSheet.getSettings();
            settings.removeChangeListener(this);
            settings.addChangeListener(this);

            ITracer activeSheet = newSheet.getTracer();
            activeSheet.removeChangeListener(this);
            activeSheet.addChangeListener(this);
        }

        updateUI();
    }

    public void setActionBinding(ActionBinding binding) {
        ISheet sheet = getActiveSheet();
        EditorView canvas = getViewCanvas();
        ITracer tracer = sheet.getTracer();
        Collection sel = sheet.getSelection().list();

        // The branch is chosen by the binding's default hint. A hint that matches none of them
        // ends in IllegalArgumentException.
        if("start-tracing".equals(binding.getDefaultHint())) {
            if(!sel.isEmpty()) {
                tracer.add(sel);
            }
        }
        else if("switch-tracing".equals(binding.getDefaultHint())) {
            // Uses the same rule as the checked state in updateUI. If any selected object is
            // untraced, the whole selection is added. Only when all are traced is the whole
            // selection removed.
            if(!sel.isEmpty()) {
                boolean starting = false;
                for (Iterator iterator = sel.iterator(); iterator.hasNext();) {
                    ICanvasObject obj = (ICanvasObject)iterator.next();
                    if(!tracer.contains(obj)) {
                        starting = true;
                    }
                }
                if(starting) {
                    tracer.add(sel);
                }
                else {
                    tracer.remove(sel);
                }
            }
        }
        else if("clear-trace".equals(binding.getDefaultHint())) {
            // Only the canvas changes here, not the tracer, settings or selection this controller
            // listens to. So the commands are refreshed directly.
            canvas.clearHighlight();
            updateUI();
        }
        else if("stop-tracing".equals(binding.getDefaultHint())) {
            if(!sel.isEmpty()) {
                // Removes the selected objects one at a time. Unselected traced objects keep being
                // traced.
                for (Iterator it = sel.iterator(); it.hasNext();) {
                    tracer.remove((ICanvasObject)it.next());
                }
            }
        }
        else if("stop-all-tracing".equals(binding.getDefaultHint())) {
            tracer.clear();
        }
        else if("store-trace".equals(binding.getDefaultHint())) {
            // With a drawn trace the canvas is asked to update. Without one, the stored trace
            // image is dropped instead.
            if(canvas.isTraceExist()) {
                canvas.updateSelection();
            }
            else {
                sheet.getSettings().setTraceImage(null);
            }
        }
        else if("clear-stored-trace".equals(binding.getDefaultHint())) {
            sheet.getSettings().setTraceImage(null);
        }
        else {
            throw new IllegalArgumentException("Unrecognized hint:" + binding.getDefaultHint());
        }
    }
}
