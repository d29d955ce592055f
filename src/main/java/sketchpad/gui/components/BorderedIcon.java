/*
 * Wraps another Icon and adds an empty margin on every side and, with the colour constructor, a
 * one-pixel outline just inside that margin. The size methods and painting use the same offsets:
 * the wrapped icon is drawn at margin plus border width, so the outline encloses it exactly.
 */
package sketchpad.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class BorderedIcon implements Icon {
    private final Icon wrapped;
    private final int margin;
    private final Color borderColor;
    private final int borderWidth;

    public BorderedIcon(Icon wrapped, int margin, Color color) {
        this.wrapped = wrapped;
        this.margin = margin;
        borderColor = color;
        borderWidth = 1;
    }

    /**
     * With no colour the border width is zero and no outline is drawn, so only the margin adds to
     * the size.
     */
    public BorderedIcon(Icon opaqueWrapper, int margin) {
        wrapped = opaqueWrapper;
        this.margin = margin;
        borderColor = null;
        borderWidth = 0;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        final int ww = wrapped.getIconWidth();
        final int wh = wrapped.getIconHeight();
        wrapped.paintIcon(c, g, x + margin + borderWidth, y + margin + borderWidth);
        if (borderColor != null) {
            g.setColor(borderColor);
            // drawRect covers width + 1 pixels, hence the -1. For a 16-pixel-wide icon with border
            // 1, the width is 16 + 2 - 1 = 17, which runs from margin to margin + 17 and encloses
            // the icon drawn from margin + 1 to margin + 16.
            g.drawRect(
                    x + margin, y + margin,
                    ww + 2 * borderWidth - 1, wh + 2 * borderWidth - 1
            );
        }
    }

    public int getIconWidth() {
        return wrapped.getIconWidth() + 2 * (margin + borderWidth);
    }

    public int getIconHeight() {
        return wrapped.getIconHeight() + 2 * (margin + borderWidth);
    }
}
