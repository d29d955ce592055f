/*
 * Keeps the sheet's stored top-left view corner in step with scrolling: on each viewport change it
 * converts the visible rectangle's top-left pixel to a model vector and writes it to the sheet.
 */
package canvas;

import java.awt.geom.Rectangle2D;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.model.Vector2D;

class ViewportListener implements ChangeListener {
    final SheetCanvas owner;

    ViewportListener(SheetCanvas owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        if (owner.getViewport() != null) {
            final Rectangle2D visibleRectangle = owner.getVisibleRectangle();
            final Vector2D topLeft = owner.viewSpace.toVector((int)visibleRectangle.getX(), (int)visibleRectangle.getY());
            this.owner.sheet.setViewTopLeftCorner(topLeft);
        }
    }
}
