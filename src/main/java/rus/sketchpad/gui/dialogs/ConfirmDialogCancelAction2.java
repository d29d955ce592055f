package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmDialogCancelAction2 extends AbstractAction {
    final ConfirmDialog cd;

    ConfirmDialogCancelAction2(ConfirmDialog cd) {
        this.cd = cd;
    }

    public void actionPerformed(ActionEvent e) {
        cd.result = 0;
        cd.closeAction.actionPerformed(e);
    }
}
