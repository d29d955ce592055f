/*
 * Turns the zoom typed in the scale spinner into the stored scale, its reciprocal: a zoom of 4
 * stores 0.25.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FrameScaleListener implements ChangeListener {
    final FrameViewController controller;

    FrameScaleListener(FrameViewController controller) {
        this.controller = controller;
    }

    public void stateChanged(ChangeEvent e) {
        double zoom = controller.txtScale.value();
        controller.scaleModel.setValue(1d / zoom);
    }
}
