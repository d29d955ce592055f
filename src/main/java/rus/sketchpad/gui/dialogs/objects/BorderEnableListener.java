/*
 * Switches the three border tick entries on or off to match the draw-bounds check box whenever it
 * is clicked.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class BorderEnableListener implements ActionListener {
    final JCheckBox chkDrawBorder;
    final FrameViewController controller;


    BorderEnableListener(FrameViewController controller, JCheckBox chkDrawBorder) {
        this.controller = controller;
        this.chkDrawBorder = chkDrawBorder;
    }

    /**
     * The event is ignored, so calling it with null, as the controller does once, applies the
     * box's current state.
     */
    public void actionPerformed(ActionEvent e) {
        boolean enabled = chkDrawBorder.isSelected();
        controller.setEnabled("style.drawBorderTicks", enabled);
        controller.setEnabled("style.drawSecondaryBorderTicks", enabled);
        controller.setEnabled("style.labelBorderTicks", enabled);
    }
}
