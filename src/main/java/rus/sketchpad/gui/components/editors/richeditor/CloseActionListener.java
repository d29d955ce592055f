/*
 * Forwards a button press to the dialog's close action without setting okPressed, so the close
 * counts as a cancel.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {
    final RichEditorDialog dialog ;

    CloseActionListener(RichEditorDialog dialog) {
        this.dialog = dialog ;
    }


    public void actionPerformed(ActionEvent e) {
        dialog.closeAction.actionPerformed(e);
    }
}
