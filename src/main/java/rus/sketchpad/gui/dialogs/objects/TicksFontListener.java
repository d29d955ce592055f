/*
 * Rebuilds the frame's tick font from its family and size combos, which share this listener, and
 * stores it in the tick font model; the style is forced to plain.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TicksFontListener implements ActionListener {
    final FrameViewController controller;

    TicksFontListener(FrameViewController controller) {
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        Font f = controller.cmbTicksFontFamily.getSelectedFont();
        f = f.deriveFont(Font.PLAIN,
                (Integer) controller.cmbTicksFontSizes.getSelectedItem());
        controller.ticksFontModel.setValue(f);
    }
}
