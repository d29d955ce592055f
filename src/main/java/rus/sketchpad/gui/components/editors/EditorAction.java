package rus.sketchpad.gui.components.editors;

import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;

/**
 * Command bound to a formula editor; running it calls the editor's action whose name equals this
 * command's id.
 */
public class EditorAction extends ActionCommand implements UiUpdatable
{
    final FormulaEditor formulaEditor;

    public EditorAction(FormulaEditor editor, CommandManager commandManager)
    {
        super(commandManager);
        this.formulaEditor = editor;
    }

    public EditorAction(FormulaEditor editor, CommandManager commandManager, String label)
    {
        super(commandManager, label);
        this.formulaEditor = editor;
    }

    @Override
    protected void handleExecute() {
        formulaEditor.invokeAction(getId());
    }

    /**
     * Anonymous commands keep their enabled state. Any other command copies the enabled flag of
     * the editor action with the same id, so it becomes disabled when, for example, redo has
     * nothing to redo.
     */
    public void updateUI() {
        if (!isAnonymous()) setEnabled(formulaEditor.getAction(getId()).isEnabled());
    }
}
