/*
 * Underline toggle command whose updateUI runs the inherited update and then sets its selected
 * state from the underline flag in the kit's input attributes.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.pietschy.command.CommandManager;

import rus.sketchpad.gui.components.editors.EditorActionCommand;

public class UnderlineCommand
    extends EditorActionCommand
{
    final RichEditorHelper helper;

    public UnderlineCommand(RichEditorHelper _helper, CommandManager manager, String name)
    {
        super(_helper, manager, name);
        this.helper = _helper;
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        // Reads the input attributes even when text is selected, unlike the family and size
        // queries, which scan the selection.
        AttributeSet attrs = helper.getStyledKit().getInputAttributes();
        boolean underline = StyleConstants.isUnderline(attrs);
        setSelected(underline);
    }
}
