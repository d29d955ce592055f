/*
 * Paints a downward-pointing triangle 7 pixels wide and 4 high in the given colour, restoring the
 * Graphics colour afterwards.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** Маленький треугольник раскрывающегося списка. */
public class ArrowIcon implements Icon {
    private static final int WIDTH = 7;
    private static final int HEIGHT = 4;

    private final Color color;

    public ArrowIcon() {
        this(Color.BLACK);
    }

    public ArrowIcon(Color color) {
        this.color = color;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color old = g.getColor();
        g.setColor(color);
        // Row i runs from x+i to x+6-i, giving rows of 7, 5, 3 and 1 pixels.
        for (int i = 0; i < HEIGHT; i++) {
            g.drawLine(x + i, y + i, x + WIDTH - 1 - i, y + i);
        }
        g.setColor(old);
    }

    public int getIconWidth() {
        return WIDTH;
    }

    public int getIconHeight() {
        return HEIGHT;
    }
}
