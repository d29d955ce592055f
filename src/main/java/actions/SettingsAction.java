/*
 * Runs the settings commands: toggling show-hidden and canvas normalization, editing the single
 * selected object, and opening dialogs for sheet, workbook, application and construction-default
 * settings. registerWithDispatcher creates the seven commands, all in the settings group. attach
 * subscribes this action to sheet switches and to the active sheet's settings and selection. Each
 * such event lands in updateUI, which mirrors the show-hidden setting and the CanvasResizer state
 * into the toggle commands and enables edit-object only for exactly one selected object.
 * setActionBinding picks the operation from the binding's default hint and does nothing while an
 * undo transaction is open.
 */
package actions;

import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.action.ActionController;
import app.command.SelectableCommand;
import app.command.SimpleCommand;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.SheetController;
import app.sketchpad.tool.PropertiesHelper;
import app.settings.ApplicationSettings;
import app.settings.ConstructionDefaults;
import app.binding.ConstantResolver;
import monitor.UsageMonitor;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.gui.dialogs.WorkbookDialog;
import rus.sketchpad.helpers.CanvasResizer;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.Dialogs;
import rus.sketchpad.view.EditorView;

public class SettingsAction extends ActionController implements ChangeListener, IWorkbookSheetListener {

    private static final Log log = LogFactory.getLog(SettingsAction.class);

    private SelectableCommand showHiddenAction;
    private SelectableCommand normalizeCanvasAction;
    private SimpleCommand editObjectAction;
    private SimpleCommand sheetSettingsAction;
    private SimpleCommand workbookSettingsAction;
    private SimpleCommand applicationSettingsAction;
    private SimpleCommand constructionDefaultsAction;


    public SettingsAction() {
        super("settings");
    }

    @Override
    public void attach(IApplicationGlobal application, SheetController actionDispatcher) {
        super.attach(application, actionDispatcher);
        IWorkbook workbook = getWorkbook();
        // Remove-then-add keeps repeated attach calls from subscribing this action twice.
        workbook.removeWorkbookSheetsListener(this);
        workbook.addWorkbookSheetsListener(this);
        // Requires an active sheet. Its settings and selection are watched until
        // activeSheetChanged moves the subscriptions.
        ISheet activeSheet = getActiveSheet();
        ISheetSettings sheetSettings = activeSheet.getSettings();
        sheetSettings.removeChangeListener(this);
        sheetSettings.addChangeListener(this);
        ISelection selection = getActiveSheet().getSelection();
        selection.removeChangeListener(this);
        selection.addChangeListener(this);
    }

    @Override
    protected void registerWithDispatcher() {
        SheetController dispatcher = getActionDispatcher();
        // setActionBinding tells these commands apart by the binding's default hint, compared
        // against these same names.
        showHiddenAction = SelectableCommand.createSelectableWithId(dispatcher, "show-hidden", "settings", "show-hidden");
        normalizeCanvasAction = SelectableCommand.createSelectableWithId(dispatcher, "normalize-canvas", "settings", "normalize-canvas");
        editObjectAction = SimpleCommand.createSimpleWithId(dispatcher, "edit-object", "settings", "edit-object");
        sheetSettingsAction = SimpleCommand.createSimpleWithId(dispatcher, "sheet-settings", "settings", "sheet-settings");
        workbookSettingsAction = SimpleCommand.createSimpleWithId(dispatcher, "workbook-settings", "settings", "workbook-settings");
        applicationSettingsAction = SimpleCommand.createSimpleWithId(dispatcher, "application-settings", "settings", "application-settings");
        constructionDefaultsAction = SimpleCommand.createSimpleWithId(dispatcher, "construction-defaults", "settings", "construction-defaults");
        // The commands exist from here on, so updateUI can now set their state.
        updateUI();
    }

    public void sheetListChanged() {
        updateUI();
    }

    public void activeSheetChanged(ISheet oldSheet, ISheet newSheet) {
        if (oldSheet != null) {
            oldSheet.getSettings().removeChangeListener(this);
            oldSheet.getSelection().removeChangeListener(this);
        }
        if (newSheet != null) {
            newSheet.getSettings().addChangeListener(this);
            newSheet.getSelection().addChangeListener(this);
        }
        updateUI();
    }

    public void stateChanged(ChangeEvent e) {
        updateUI();
    }

    private void updateUI() {
        ISheet sheet = getActiveSheet();
        // With no active sheet nothing is updated, and the commands keep their previous state.
        if (null == sheet) {
            return;
        }
        ISheetSettings sheetSettings = sheet.getSettings();
        // Each command is null-checked, so updateUI also works before registerWithDispatcher has
        // created them.
        if (showHiddenAction != null) showHiddenAction.setSelected(sheetSettings.isShowHidden());
        if (normalizeCanvasAction != null) {
            CanvasResizer h = CanvasResizer.getInstance();
            // Without a CanvasResizer instance the normalize toggle shows as selected.
            if (h != null) normalizeCanvasAction.setSelected(h.isEnabled());
            else normalizeCanvasAction.setSelected(true);
        }
        ISelection selection = sheet.getSelection();
        List selectedObjects = selection.list();
        // Example: one selected object enables edit-object; zero or two objects disable it.
        if (editObjectAction != null) editObjectAction.setEnabled(selectedObjects.size() == 1);
    }


    public void setActionBinding(ActionBinding binding) {
        try {
            ISheet sheet = getActiveSheet();
            // Settings commands are ignored while an undo transaction is open, so no dialog or
            // toggle starts in the middle of another edit.
            if (sheet.getUndoManager().hasActiveTransaction()) {
                return;
            }
            EditorView viewCanvas = getViewCanvas();
            if ("show-hidden".equals(binding.getDefaultHint())) {
                ISheetSettings sheetSettings = sheet.getSettings();
                // Flips the sheet's show-hidden setting. Unlike normalize-canvas, this branch does
                // not touch the command itself.
                sheetSettings.setShowHidden(!sheetSettings.isShowHidden());
            } else if ("normalize-canvas".equals(binding.getDefaultHint())) {
                // This action registers no listener on CanvasResizer, so the toggle's selected
                // state is set right after flipping it.
                CanvasResizer.getInstance().setEnabled(!CanvasResizer.getInstance().isEnabled());
                normalizeCanvasAction.setSelected(CanvasResizer.getInstance().isEnabled());
            } else if ("sheet-settings".equals(binding.getDefaultHint())) {
                showSheetSettings(sheet, viewCanvas);
            } else if ("edit-object".equals(binding.getDefaultHint())) {
                ISelection selection = sheet.getSelection();
                List selectedObjects = selection.list();
                if (selectedObjects.size() == 1) {
                    // The transaction is begun with this action as owner and handed to the
                    // object's controller together with a PropertiesHelper. This method neither
                    // commits nor rolls it back.
                    UndoTransaction transaction = sheet.getUndoManager().beginOwnedTransaction(this);
                    ICanvasObject object = (ICanvasObject) selectedObjects.get(0);
                    object.getController().handleDialogClose(sheet, viewCanvas, transaction,
                            new PropertiesHelper(object, transaction));
                }
            } else if ("workbook-settings".equals(binding.getDefaultHint())) {
                IWorkbook workbook = getWorkbook();
                WorkbookDialog objectColorDialog = new WorkbookDialog(sheet, viewCanvas, workbook);
                objectColorDialog.setVisible(true);
            } else if ("application-settings".equals(binding.getDefaultHint())) {
                // Both settings dialogs edit through a ConstantResolver wrapping the settings
                // object, and commit is called once setVisible returns.
                ApplicationSettings settings = getApplication().getApplicationSettings();
                PropertiesEditorDialog propertiesDialog = new PropertiesEditorDialog(sheet, viewCanvas,
                                new ConstantResolver(settings), false);
                propertiesDialog.setResizable(false);
                // UsageMonitor is told about each dialog before it is shown.
                UsageMonitor.logDialogOpened(propertiesDialog);
                propertiesDialog.setVisible(true);
                settings.commit();
            } else if ("construction-defaults".equals(binding.getDefaultHint())) {
                ConstructionDefaults settings = getApplication().getConstructionDefaults();
                PropertiesEditorDialog propertiesDialog = new PropertiesEditorDialog(sheet, viewCanvas,
                                new ConstantResolver(settings), false);
                propertiesDialog.setResizable(false);
                UsageMonitor.logDialogOpened(propertiesDialog);
                propertiesDialog.setVisible(true);
                settings.commit();
            }
        } catch (Exception exc) {
            // Failures are logged and shown in an exception dialog instead of propagating to the
            // dispatcher.
            log.error("Error in editing settings", exc);
            Dialogs.showException(exc);
        }
    }

    /**
     * Edits sheet properties inside their own undo transaction. OK from the dialog commits with a
     * description naming the sheet; anything else rolls the transaction back.
     */
    public static void showSheetSettings(ISheet sheet, EditorView window) {
        UndoTransaction transaction = sheet.getUndoManager().beginTransaction();
        if (editSheetProperties(window, sheet, transaction)) {
            transaction.commitWithDescription(SketchpadResources.formatMessage(
                    "undo.set-properties.description.single", sheet));
        } else {
            transaction.rollback();
        }
    }

    /**
     * The caller owns the passed transaction. This method only reports whether OK was pressed, and
     * showSheetSettings commits or rolls back based on that.
     */
    public static boolean editSheetProperties(EditorView window, ISheet sheet, UndoTransaction undo) {
        PropertiesEditorDialog dialog = new PropertiesEditorDialog(undo, sheet, window,
                new ConstantResolver(sheet), false);
        // The dialog is modal, so setVisible blocks until it closes and isOkPressed then reflects
        // the user's choice.
        dialog.setModal(true);
        dialog.setResizable(false);
        UsageMonitor.logDialogOpened(dialog);
        dialog.setVisible(true);
        return dialog.isOkPressed();
    }

}
