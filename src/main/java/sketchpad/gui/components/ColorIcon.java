/*
 * Solid-color icon whose paintIcon fills a rectangle of the stored size with the current color,
 * which setColor can change between paints. The static factories shrink such an icon to leave room
 * for its frame and wrap it in BorderedIcon layers, using the look-and-feel color controlDkShadow
 * for the outer layer.
 */
package sketchpad.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

public class ColorIcon implements Icon {
    /**
     * Size used by the one-argument constructor.
     */
    private static final int ICON_WIDTH = 15;
    private static final int ICON_HEIGHT = 15;

    private Color color;
    private final int iconWidth;
    private final int iconHeight;

    public ColorIcon(Color color) {
        this.color = color;
        iconHeight = ICON_HEIGHT;
        iconWidth = ICON_WIDTH;
    }

    public ColorIcon(Color color, int iconWidth, int iconHeight) {
        this.color = color;
        this.iconHeight = iconHeight;
        this.iconWidth = iconWidth;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(color);
        g.fillRect(x, y, iconWidth, iconHeight);
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    //-----------------------
    // creates ColorIcon and decorates it by bordering icons

    public static Icon createBordered(Color color, int iconWidth, int iconHeight) {
        // Border width defaults to one sixteenth of the smaller side, truncated; 40x20 gives 20/16
        // = 1, and any side under 16 gives 0.
        return createBordered(color, iconWidth, iconHeight, Math.min(iconWidth, iconHeight) / 16);
    }

    public static Icon createBordered(Color color, int iconWidth, int iconHeight, int bw) {
        // The fill leaves 2 pixels plus twice the border width in each dimension; 40x20 with bw 1
        // gives a 36x16 fill, and sizes at or below 2 + 2*bw give no visible fill.
        Icon res = new ColorIcon(color, iconWidth - 2 - 2 * bw, iconHeight - 2 - 2 * bw);
        Color sc = UIManager.getColor("controlDkShadow");

        return new BorderedIcon(res, bw, sc);
    }

    public static Icon createDoubleBordered(Color color, int iconWidth, int iconHeight) {
        // Border width defaults to one tenth of the smaller side; 30x30 gives bw 3.
        return createDoubleBordered(color, iconWidth, iconHeight, Math.min(iconWidth, iconHeight) / 10);
    }

    public static Icon createDoubleBordered(Color color, int iconWidth, int iconHeight, int bw) {
        // Reserves 4 pixels plus twice bw per dimension for the two wrapping layers; 30x30 with bw
        // 3 yields a 20x20 fill.
        Icon res = new ColorIcon(color, iconWidth - 4 - 2 * bw, iconHeight - 4 - 2 * bw);

        // The inner layer uses white with width argument 0; the outer layer uses the shadow color
        // with bw.
        res = new BorderedIcon(res, 0, Color.WHITE);
        Color sc = UIManager.getColor("controlDkShadow");

        return new BorderedIcon(res, bw, sc);
    }
}
