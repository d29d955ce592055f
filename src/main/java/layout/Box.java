/*
 * Contract for laid-out boxes. Height is measured above the baseline and depth below it, and each
 * box also has a width, a kern, an offset, a color and a child list. A box draws itself into a
 * clip rectangle chosen by its parent.
 */
package layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import glue.ShrinkLength;
import glue.StretchLength;

public interface Box extends Atom {

    public long getHeight();

    public long getDepth();

    public long getWidth();

    public StretchLength getKern();

    public ShrinkLength getOffset();

    public Color getColor();

    public List getChildren();

    public void draw(Graphics2D g, Rectangle clip);

    public void register(Object object);

}
