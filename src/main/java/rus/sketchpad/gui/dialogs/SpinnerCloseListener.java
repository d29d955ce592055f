/*
 * Window-closing handler for the spinner dialog; since that dialog uses DO_NOTHING_ON_CLOSE, this
 * call to closeDialog is what hides and disposes it.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * @description: обработчик события закрытия диалогового окна
 */
class SpinnerCloseListener extends WindowAdapter {
    final SpinnerDialog sd;

    SpinnerCloseListener(SpinnerDialog sd) {
        this.sd = sd;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        sd.closeDialog();
    }
}
