/*
 * Box with a fixed width, height and depth that paints its clip rectangle solid in its color.
 * CharBox builds zero-width ones as vertical struts.
 */
package layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class BlankBox extends AbstractBox {
    private final long width;
    private final long height;
    private final long depth;
    private final Color color;

    public BlankBox(long width, long height, long depth, Color color) {
        super(color);
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.color = color;
    }

    public long getHeight() {
        return height;
    }

    public long getDepth() {
        return depth;
    }

    public long getWidth() {
        return width;
    }

    @Override
    public void draw(Graphics2D g, Rectangle clip) {

        Color oldColor = g.getColor();
        g.setColor(color);
        // Fills the whole clip handed in by the parent, not its own dimensions. It then restores
        // the previous color so that later drawing is unaffected.
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        g.setColor(oldColor);
        super.draw(g, clip);
    }
}
