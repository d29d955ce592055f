/*
 * Contract for a label's border: bounds, point hit-testing, and attaching a location listener.
 */
package app.labelstyle;

import java.awt.Point;
import java.awt.geom.Rectangle2D;

public interface LabelBorder
{

    void attachToEditor(LocationListener editor);

    Rectangle2D getBounds();

    boolean isInBorder(Point mousePoint);
}
