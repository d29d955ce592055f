/*
 * Swing action that calls the dialog's onOK(), which records the OK press and disposes the dialog.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkAction extends AbstractAction {
    final JSEditorDialog dialog;

    OkAction(JSEditorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOK();
    }
}
