package rus.sketchpad.model;

import java.awt.geom.Dimension2D;

/**
 * Size (width and height) in double precision, used to convert lengths
 * between model and screen.
 */
public class ModelPoint extends Dimension2D {
    public double width;

    public double height;

    public ModelPoint(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public String toString() {
        return width + " : " + height;
    }
}
