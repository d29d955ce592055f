/*
 * Button listener that only hides its AboutDialog with setVisible(false), without disposing it, so
 * the same dialog can be shown again.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * @description: обработчик скрытия диалогового окна
 */
class AboutDialogCloseListener implements ActionListener {
    final AboutDialog ad;

    AboutDialogCloseListener(AboutDialog ad) {
        this.ad = ad;
    }

    public void actionPerformed(ActionEvent e) {
        ad.setVisible(false);
    }
}
