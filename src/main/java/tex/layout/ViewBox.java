/*
 * Adapts a Swing text View to Renderable at a fixed pixel size, reporting itself as transparent
 * with an expected white background.
 */
package tex.layout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.text.View;

import rus.sketchpad.gui.TeX.util.Renderable;

class ViewBox implements Renderable {
    final int width;
    final int height;
    final View view;

    ViewBox( int _width, int _height, View _view ) {
        width = _width;
        height = _height;
        view = _view;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public Color getExpectedBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public Dimension getApproximateSize() {
        return new Dimension( width, height );
    }

    @Override
    public void paint( Graphics2D graphics, Rectangle sourceRectangle ) {
        // The view is resized to the measured width and height before painting, so it lays out at
        // the same size that was used to build the box.
        view.setSize( width, height );
        view.paint( graphics, sourceRectangle );
    }
}
