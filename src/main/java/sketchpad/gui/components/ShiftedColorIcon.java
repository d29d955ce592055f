/*
 * Two paths produce the overlay: the static factory paints the icon and rectangle once into an
 * ARGB BufferedImage and returns it as a fixed ImageIcon, while an instance repaints its base icon
 * and the rectangle on every paint. Both use the same inset geometry, and both keep the base
 * icon's dimensions.
 */
package sketchpad.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icon based on existing one, that fills a rectangle of color "color" over it,
 *  inset from its edges by the given shifts
 */
public class ShiftedColorIcon implements Icon {
    private static final int DEFAULT_ICON_WIDTH = 16;
    private static final int DEFAULT_ICON_HEIGHT = 16;
    private static final int DEFAULT_GRADIENT_HEIGHT = 10;

    private final Icon baseIcon;
    private final Color color;
    private final int topShift;
    private final int bottomShift;
    private final int leftShift;

    public static ImageIcon createFrontColorIcon(Icon icon, Color color,
                                                 int topShift, int bottomShift, int leftShift)
    {
        int width = icon.getIconWidth();
        int height = icon.getIconHeight();

        // The buffer matches the icon size, and TYPE_INT_ARGB keeps the icon's transparent pixels
        // transparent.
        java.awt.Image buffer = new BufferedImage(width, height,
                                            BufferedImage.TYPE_INT_ARGB);
        Graphics g = buffer.getGraphics();

        try {
            // draw the icon
            icon.paintIcon(null, g, 0, 0);

            g.setColor(color);
            // The right inset mirrors leftShift; a 16x16 icon with left 2, top 3 and bottom 5 gets
            // a 12x8 box at (2,3).
            g.fillRect(leftShift, topShift,
                       width - 2 * leftShift, height - topShift - bottomShift);

        } finally {
            // dispose in finally frees the graphics context even if painting throws.
            g.dispose();
        }
        return new ImageIcon(buffer);
    }

    public ShiftedColorIcon(Icon baseIcon, Color color,
                      int topShift, int bottomShift, int leftShift) {
        this.baseIcon = baseIcon;
        this.color = color;
        this.topShift = topShift;
        this.bottomShift = bottomShift;
        this.leftShift = leftShift;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The caller's color is saved and restored afterwards so later drawing with g is not
        // tinted.
        Color c1 = g.getColor();
        Graphics2D gr = (Graphics2D)g;

        // draw the icon
        baseIcon.paintIcon(c, g, x, y);

        gr.setColor(color);
        // Same geometry as the factory, offset by the paint position x,y.
        gr.fillRect(x + leftShift, y + topShift,
                    baseIcon.getIconWidth() - 2 * leftShift, baseIcon.getIconHeight() - topShift - bottomShift);

        gr.setColor(c1);
    }

    public int getIconWidth() {
        // Size comes from the base icon, so the shifts never change the icon's footprint.
        return baseIcon.getIconWidth();
    }

    public int getIconHeight() {
        return baseIcon.getIconHeight();
    }
}
