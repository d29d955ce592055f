/*
 * A Swing text action that copies the focused component's selection to the application clipboard
 * as plain text and then deletes it from the document.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import rus.sketchpad.gui.SwingHelper;

public class CutAction extends TextAction {

    public CutAction() {
        super("cut-to-clipboard");
    }

    public void actionPerformed(ActionEvent e) {
        Clipboard clipboard = SwingHelper.getClipboard();
        String data;
        JTextComponent c = getTextComponent(e);
        data = c.getSelectedText();
        clipboard.setContents(new StringSelection(data), null);
        // The selection is deleted only after setContents returns, so the text is already on the
        // clipboard before it leaves the document.
        c.replaceSelection("");
    }

    public boolean isEnabled() {
        JTextComponent c = getFocusedComponent();
        // Uses the same enabling rule as copying: the component must be enabled and editable, with
        // a non-empty selection.
        return (c != null && c.isEnabled() && c.isEditable() && c.getSelectionEnd()!=c.getSelectionStart());
    }
}
