/*
 * Contract for an object that schedules canvas repaints: it is attached to a Swing component,
 * receives change notifications, and is told when a pending repaint has been handled.
 */
package canvas;

import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import rus.sketchpad.model.ICanvasObject;

public interface RepaintTarget {
    void attach(JComponent canvas);

    void requestRepaint();

    void onBoundsChanged(Rectangle2D dirty);

    void detach();

    void onObjectChanged(ICanvasObject object);

    void clearRepaintPending();
}
