/*
 * A Swing icon of fixed size that previews a line type by drawing a horizontal black line through
 * its vertical middle, using the stroke RenderUtils.applyLineStroke sets for that type.
 */
package actions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

import app.paint.RenderUtils;
import rus.sketchpad.view.LineType;

class LineTypeIcon implements Icon {
  private final LineType lineType;

  private final int width;
  private final int height;

  public LineTypeIcon(LineType lineType, int width, int height)
  {
    this.lineType = lineType;
    this.width = width;
    this.height = height;
  }

  public void paintIcon(Component component, Graphics graphics,
                        int x, int y)
  {
    Graphics2D g2d = (Graphics2D)graphics;
    // The stroke returned here is the one the finally block puts back.
    Stroke oldStroke = RenderUtils.applyLineStroke(lineType, g2d);
    // Vertical centre of the icon; for a height of 16, the line runs at y + 8.
    float vertC = getIconHeight() / 2f;

    Color oldColor = g2d.getColor();
    g2d.setColor(Color.BLACK);

    Shape oldClip = g2d.getClip();
    // The clip insets 4 pixels on each side while the line spans the full width, so with width 40
    // the visible stroke runs from x + 4 to x + 36 and its ends are cut off.
    g2d.setClip(new Rectangle2D.Float(x + 4, y, getIconWidth() - 8,
                                      getIconHeight()));
    try
    {
      g2d.draw(new Line2D.Float(x, y + vertC, x + getIconWidth(), y + vertC));
    }
    finally
    {
      // Stroke, colour and clip are restored because the Graphics object belongs to the component
      // being painted.
      g2d.setStroke(oldStroke);
      g2d.setColor(oldColor);
      g2d.setClip(oldClip);
    }
  }

  public int getIconWidth()
  {
    return width;
  }

  public int getIconHeight()
  {
    return height;
  }
}
