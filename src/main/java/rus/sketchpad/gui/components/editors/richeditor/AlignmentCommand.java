/*
 * Toolbar command for a single paragraph alignment. Executing it applies the editor action named
 * by its id, or reverts the paragraph to left-justify if the command is already selected. updateUI
 * marks the command selected when the paragraph at the selection end has this command's alignment.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;

import org.pietschy.command.CommandManager;

import rus.sketchpad.gui.components.editors.EditorActionCommand;

public class AlignmentCommand extends EditorActionCommand {


    /**
     * A StyleConstants alignment value that updateUI compares with the paragraph's alignment.
     */
    private final int alignment;

    final RichEditorHelper formattingHelper;

    public AlignmentCommand(RichEditorHelper formattingHelper, CommandManager delegate, String id, int alignment) {
        super(formattingHelper, delegate, id);
        this.formattingHelper = formattingHelper;
        this.alignment = alignment;
    }


    @Override
    protected void handleExecute() {
        // Clicking an alignment that already shows as selected falls back to left-justify, and the
        // updateUI call then clears the selection.
        if (isSelected()) {
            formattingHelper.invokeAction("left-justify");
            updateUI();
        } else {
            // The command id is also the name of the editor action passed to the helper.
            formattingHelper.invokeAction(getId());
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();

        StyledDocument doc =
                formattingHelper.editor.getStyledDocument();
        Element p =
                doc.getParagraphElement(formattingHelper.editor.getSelectionEnd());
        AttributeSet attr = p.getAttributes();

        // An HTML align attribute takes priority over the style alignment. A missing attribute
        // becomes the string "null", which matches no branch and so falls through to
        // StyleConstants. For example, align="center" gives ALIGN_CENTER.
        String align = String.valueOf(attr.getAttribute(HTML.Attribute.ALIGN));
        int a;
        if ("center".equals(align))
            a = StyleConstants.ALIGN_CENTER;
        else if ("justify".equals(align))
            a = StyleConstants.ALIGN_JUSTIFIED;
        else if ("right".equals(align))
            a = StyleConstants.ALIGN_RIGHT;
        else
            a = StyleConstants.getAlignment(attr);

        if (a == alignment)
            setSelected(true);
        else
            setSelected(false);
    }
}
