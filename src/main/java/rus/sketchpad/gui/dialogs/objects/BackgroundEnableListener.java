/*
 * Enables the background color entry only while the opaque-background check box is ticked; the
 * controller registers this listener on that box and also runs it once at start.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class BackgroundEnableListener implements ActionListener {
    final JCheckBox chkBackground;
    final FrameViewController controller;


    BackgroundEnableListener(FrameViewController controller, JCheckBox chkBackground) {
        this.controller = controller;
        this.chkBackground = chkBackground;
    }

    public void actionPerformed(ActionEvent e) {
        boolean enabled = chkBackground.isSelected();
        controller.setEnabled("style.backgroundColor", enabled);
    }
}
