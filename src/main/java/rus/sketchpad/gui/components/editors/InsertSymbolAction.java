/*
 * Command that inserts one fixed character into the formula editor. The character is passed as a
 * one-character string to the editor's "insert-symbol" action.
 */
package rus.sketchpad.gui.components.editors;

import org.pietschy.command.CommandManager;

public class InsertSymbolAction extends EditorAction
{
    private final char symbol;
    final FormulaEditor formulaEditor;

    public InsertSymbolAction(
            FormulaEditor editor, CommandManager commandManager, String label, char symbol)
    {
        super(editor, commandManager, label);
        this.formulaEditor = editor;
        this.symbol = symbol;
    }
    
    public InsertSymbolAction(
            FormulaEditor editor, CommandManager commandManager, char symbol)
    {
        super(editor, commandManager);
        this.formulaEditor = editor;
        this.symbol = symbol;
    }

    /**
     * The "insert-symbol" action is called regardless of this command's id, so the id serves only
     * for enabling and lookup.
     */
    @Override
    protected void handleExecute() {
        formulaEditor.invokeAction("insert-symbol", String.valueOf(symbol));
    }
}
