/*
 * Declares what a canvas view offers to painting and tool code: painting into a Graphics, a zoom
 * scale, and the coordinate Space of the view, of an object or under a mouse point. It also covers
 * centering, the Swing component and cursor, and the rollover and highlight collections.
 */
package rus.sketchpad.view;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Collection;

import javax.swing.JComponent;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;

public interface CanvasView {
    void paint(Graphics g);

    double getScale();

    void setScale(double scale);

    Space getSpace();

    Space spaceOf(ICanvasObject object);

    Space spaceAt(Point mouse);

    void setMouseLocation(Point mouse);

    void centerOn(Point2D point);

    JComponent getComponent();

    Cursor getCursor();

    IFrame getFrame(Point mouse);

    Collection getRollovered();

    Collection getHighlighted();

    boolean isShowHighlighted();
}
