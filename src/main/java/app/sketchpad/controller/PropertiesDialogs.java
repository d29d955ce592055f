/*
 * Opens the properties editor dialog for one canvas object. createPropertiesDialog builds the
 * dialog over the undo transaction, sheet and view, wraps the item in a ConstantResolver, sets
 * modality, a fixed size and the close listener, shows it and logs the opening; showProperties
 * calls it modally with no listener and returns whether OK was pressed.
 */
package app.sketchpad.controller;

import app.binding.ConstantResolver;

import monitor.UsageMonitor;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.dialogs.DialogCloseListener;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.Dialogs;
import rus.sketchpad.view.EditorView;
import app.sketchpad.commands.UndoTransaction;

public class PropertiesDialogs {

    /**
     * Показать диалог свойств
     */
    public static boolean showProperties(EditorView view,
                                         ISheet sheet,
                                         UndoTransaction undoJournal,
                                         ICanvasObject item) {
        // With modal set to true, showing the dialog blocks until it closes, so isOkPressed reads
        // the user's final choice.
        return createPropertiesDialog(view, sheet, undoJournal, item, true, null).isOkPressed();
    }

    /**
     * Создание экземпляра диалога свойств
     */
    public static PropertiesEditorDialog createPropertiesDialog(EditorView view,
                                                                ISheet sheet,
                                                                UndoTransaction undoJournal,
                                                                ICanvasObject item,
                                                                boolean modal,
                                                                DialogCloseListener listener) {
        try {
            PropertiesEditorDialog dlg = new PropertiesEditorDialog(
                    undoJournal,
                    sheet,
                    view,
                    new ConstantResolver(item),
                    false);
            // Modality has to be set before setVisible, because it decides whether showing the
            // dialog blocks the caller.
            dlg.setModal(modal);
            dlg.setResizable(false);
            dlg.setAfterCloseTask(listener);
            dlg.setVisible(true);
            // For a modal dialog this runs only after the dialog has closed.
            UsageMonitor.logDialogOpened(dlg);
            return dlg;
        } catch (Exception e) {
            Dialogs.showException(e);
            return null;
        }
    }

}
