/*
 * Handles the OK button by setting okPressed on the dialog and then running its close action.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
    final RichEditorDialog dialog;

    OkActionListener(RichEditorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // The flag is set before closing, so any code reacting to the close already sees the
        // confirmation.
        dialog.okPressed = true;
        dialog.closeAction.actionPerformed(e);
    }
}
