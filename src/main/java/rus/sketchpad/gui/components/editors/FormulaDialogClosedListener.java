/*
 * Finishes the formula insertion that InsertFormulaAction starts when it opens the formula dialog.
 */
package rus.sketchpad.gui.components.editors;

import rus.sketchpad.gui.dialogs.AbstractCallbackDialog;
import rus.sketchpad.gui.dialogs.DialogCloseListener;

class FormulaDialogClosedListener implements DialogCloseListener {
    final InsertFormulaAction action;

    FormulaDialogClosedListener(InsertFormulaAction action) {
        this.action = action;
    }

    /**
     * Runs after the dialog closes. Only when OK was pressed does it send the dialog's text to the
     * action's id. Cancel or closing the window leaves the document unchanged.
     */
    public void closed(AbstractCallbackDialog dialog) {
        if (action.formulaEditor.formulaDialog.isOkPressed()) {
            String formula = action.formulaEditor.formulaDialog.getText();
            action.formulaEditor.invokeAction(action.getId(), formula);
        }
    }
}
