/*
 * Component listener that asks for focus on the spinner each time the dialog becomes visible, not
 * only the first time, so typing goes straight into the field.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * @description: передаем фокус спиннеру при отображении диалогового окна
 */
class SpinnerFocusOnShowListener extends ComponentAdapter {
    final SpinnerDialog sd;

    SpinnerFocusOnShowListener(SpinnerDialog sd) {
        this.sd = sd;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        sd.spinner.requestFocusInWindow();
    }
}
