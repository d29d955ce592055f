/*
 * Adapts a SelectionBorder to LabelBorder: bounds come from its inner rectangle, hit-testing
 * delegates to containsInBorder, and attaching a listener registers nothing.
 */
package app.labelstyle;

import java.awt.Point;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.model.impl.decorative.components.SelectionBorder;

public class LabelBorderAdapter implements LabelBorder
{

    private final SelectionBorder border;

    public LabelBorderAdapter (SelectionBorder border)
    {
        this.border = border;
    }

    public void attachToEditor(LocationListener locationListener)
    {
    }

    public Rectangle2D getBounds()
    {
        return border.getInnerRectangle ();
    }

    public boolean isInBorder(Point point)
    {
        return border.containsInBorder (point);
    }
}
