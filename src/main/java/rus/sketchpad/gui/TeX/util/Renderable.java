/*
 * Something that can be painted into a visible area, with an approximate size, a transparency flag
 * and an expected background colour.
 */
package rus.sketchpad.gui.TeX.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface Renderable {
    boolean isTransparent();
    Color getExpectedBackgroundColor();
    Dimension getApproximateSize();
    void paint(Graphics2D g, Rectangle visible);
}
