/*
 * Adapts a layout Box to the Renderable interface, reporting the fixed dimensions given at
 * construction and painting by delegating to the box.
 */
package rus.sketchpad.gui.TeX.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import layout.Box;

class BoxRenderable implements Renderable {
    final boolean transparent;
    final Color backgroundColor;
    final Box content;
    final int width, height, depth;

    BoxRenderable(boolean transparent, Color backgroundColor, int width, int height, int depth, Box content) {
        this.transparent = transparent;
        this.backgroundColor = backgroundColor;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.content = content;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public Color getExpectedBackgroundColor() {
        // A null background falls back to white, so callers always get a colour to fill with.
        return null == backgroundColor ? Color.WHITE : backgroundColor;
    }

    public Dimension getApproximateSize() {
        // Height and depth are summed into one vertical extent, so height 12 and depth 3 give 15.
        return new Dimension(width, height + depth);
    }

    public void paint(Graphics2D g, Rectangle clippingRect) {
        content.draw(g, clippingRect);
    }
}
