/*
 * Applies the width and height spinners to the parent frame rectangle, which the model keeps in
 * sheet coordinates while the spinners show view units.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.geom.Rectangle2D;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.view.Space;

class FrameSizeListener implements ChangeListener {
    final FrameViewController controller;
    final Space space;

    FrameSizeListener(FrameViewController controller, Space space) {
        this.controller = controller;
        this.space = space;
    }

    public void stateChanged(ChangeEvent e) {
        Rectangle2D f = (Rectangle2D) controller.sizeModel.getValue();
        int w = controller.txtWidth.value();
        int h = controller.txtHeight.value();
        Rectangle2D r = space.getParent().toViewRect(f);
        // The origin is kept and only the size replaced; both spinners share this listener, so
        // each change writes both current values.
        r.setFrame(r.getX(), r.getY(), w, h);
        f = space.getParent().toSheetRect(r);
        controller.sizeModel.setValue(f);
    }
}
