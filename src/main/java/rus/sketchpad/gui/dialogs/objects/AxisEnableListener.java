/*
 * Keeps the five axis style entries of the frame dialog enabled only while the draw-axis check box
 * is ticked, by passing the box's state to the controller for each entry.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class AxisEnableListener implements ActionListener {
    final JCheckBox chkDrawAxis;
    final FrameViewController controller;


    AxisEnableListener(FrameViewController controller, JCheckBox chkDrawAxis) {
        this.controller = controller;
        this.chkDrawAxis = chkDrawAxis;
    }

    /**
     * Reads only the check box, never the event, so the controller can call it with null to apply
     * the initial state.
     */
    public void actionPerformed(ActionEvent e) {
        boolean enabled = chkDrawAxis.isSelected();
        controller.setEnabled("style.axisStyle", enabled);
        controller.setEnabled("style.axisColor", enabled);
        controller.setEnabled("style.drawAxisTicks", enabled);
        controller.setEnabled("style.drawSecondaryAxisTicks", enabled);
        controller.setEnabled("style.labelAxisTicks", enabled);
    }
}
