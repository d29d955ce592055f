/*
 * Shows the superscript toggle as selected when the kit's input attributes, which apply to the
 * next typed text, carry the superscript flag.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.StyleConstants;

import org.pietschy.command.CommandManager;

import rus.sketchpad.gui.components.editors.EditorActionCommand;

public class SuperscriptCommand extends EditorActionCommand {
    final RichEditorHelper formattingHelper;

    public SuperscriptCommand(RichEditorHelper formattingHelper, CommandManager delegate, String id) {
        super(formattingHelper, delegate, id);
        this.formattingHelper = formattingHelper;
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // Like the subscript command, this reads the attributes for the next insertion instead of
        // scanning the selected text.
        setSelected(StyleConstants.isSuperscript(formattingHelper.getStyledKit().getInputAttributes()));

    }
}
