/*
 * Shows the subscript toggle as selected when the kit's input attributes, which apply to the next
 * typed text, carry the subscript flag.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.StyleConstants;

import org.pietschy.command.CommandManager;

import rus.sketchpad.gui.components.editors.EditorActionCommand;

public class SubscriptCommand extends EditorActionCommand {
    final RichEditorHelper formattingHelper;

    public SubscriptCommand(RichEditorHelper formattingHelper, CommandManager delegate, String id) {
        super(formattingHelper, delegate, id);
        this.formattingHelper = formattingHelper;
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // The selected state reflects the input attributes rather than the document text, so it
        // follows the caret's current formatting.
        setSelected(StyleConstants.isSubscript(formattingHelper.getStyledKit().getInputAttributes()));

    }
}
