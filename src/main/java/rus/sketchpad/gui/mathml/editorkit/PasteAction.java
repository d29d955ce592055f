/*
 * A Swing text action that replaces the focused component's selection with the clipboard's
 * plain-text content.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import rus.sketchpad.gui.SwingHelper;

public class PasteAction extends TextAction {

    public PasteAction() {
        super("paste-from-clipboard");
    }

    public void actionPerformed(ActionEvent e) {
        Clipboard clipboard = SwingHelper.getClipboard();
        JTextComponent c = getTextComponent(e);
        // Any failure, such as clipboard contents without a string flavor, is caught below: the
        // user hears a beep and the error goes to the kit's log.
        Transferable t = clipboard.getContents(this);
        try {
            String data = (String) t.getTransferData(DataFlavor.stringFlavor);

            c.replaceSelection(data);
        } catch (Exception ex) {
            Toolkit.getDefaultToolkit().beep();
            MathMLEditorKit.log.error(ex);
        }
    }

    public boolean isEnabled() {
        JTextComponent c = getFocusedComponent();
        // Unlike cut and copy, no selection is needed; with an empty selection, the text is
        // inserted at the caret.
        return (c != null && c.isEnabled() && c.isEditable());
    }
}
