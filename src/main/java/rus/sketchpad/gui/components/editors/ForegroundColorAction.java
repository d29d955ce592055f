/*
 * Command that sets the text colour of the formula editor. It sends the "foreground-color" action
 * the colour given at construction, encoded as text by ValueCodec.formatColor.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.Color;

import org.pietschy.command.CommandManager;

import app.settings.ValueCodec;

public class ForegroundColorAction extends EditorAction
{
    private final Color color;
    final FormulaEditor formulaEditor;

    public ForegroundColorAction(
            FormulaEditor editor, CommandManager commandManager, String label, Color color)
    {
        super(editor, commandManager, label);
        this.formulaEditor = editor;
        this.color = color;
    }

    public ForegroundColorAction(
            FormulaEditor editor, CommandManager commandManager, Color color)
    {
        super(editor, commandManager);
        this.formulaEditor = editor;
        this.color = color;
    }
    
    /**
     * Replaces the inherited call by id with a call to the fixed "foreground-color" action, so
     * every instance, whatever its id, changes the colour.
     */
    @Override
    protected void handleExecute() {
        formulaEditor.invokeAction("foreground-color", ValueCodec.formatColor(color, false));    
    }
}
