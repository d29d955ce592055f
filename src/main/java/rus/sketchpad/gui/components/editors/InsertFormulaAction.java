/*
 * Command that inserts a formula into the editor, taken from the current selection or entered
 * through the preview dialog.
 */
package rus.sketchpad.gui.components.editors;

import org.pietschy.command.CommandManager;

public class InsertFormulaAction extends EditorAction
{
    final FormulaEditor formulaEditor;

    public InsertFormulaAction(
            FormulaEditor editor, CommandManager commandManager, String label)
    {
        super(editor, commandManager, label);
        this.formulaEditor = editor;
    }

    /**
     * With a non-empty selection, for example offsets 3 to 7, the selected text is sent at once to
     * the action with this command's id. Without a selection, a fresh dialog with empty text is
     * created, unless one is already visible, in which case nothing happens. The action itself
     * runs later, from FormulaDialogClosedListener, when the dialog closes.
     */
    @Override
    protected void handleExecute() {
        if (formulaEditor.editor.getSelectionStart() != formulaEditor.editor.getSelectionEnd()) {
            String formula = formulaEditor.editor.getSelectedText();
            formulaEditor.invokeAction(getId(), formula);
        } else {
            if (formulaEditor.formulaDialog != null && formulaEditor.formulaDialog.isVisible()) return;

            formulaEditor.formulaDialog = formulaEditor.createFormulaDialog("");

            FormulaDialogClosedListener listener = new FormulaDialogClosedListener(this);
            formulaEditor.formulaDialog.setAfterCloseTask(listener);
            formulaEditor.formulaDialog.setVisible(true);

            // дальнейший процесс в слушателе: FormulaDialogClosedListener
        }
    }
}
