/*
 * Toggle action for the error dialog: it shows the details scroll pane exactly while the More
 * button is selected, then repacks so the dialog resizes to fit.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * @description: показ/скрытие подробного описания ошибки
 */
class ToggleDetailsAction extends AbstractAction {

    final ScriptErrorDialog sed;

    ToggleDetailsAction(ScriptErrorDialog sed) {
        this.sed = sed;
    }

    public void actionPerformed(ActionEvent e) {
        sed.scrollPane.setVisible(sed.btnMore.isSelected());
        sed.pack();
    }
}
