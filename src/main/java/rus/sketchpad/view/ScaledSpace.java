/*
 * Maps between logical sheet coordinates, where y grows upward, and screen coordinates, where y
 * grows downward, using a logical frame rectangle and a uniform scale. The frame's top-left corner
 * lands at the screen origin, and changing the frame or the scale notifies listeners through the
 * inherited cache. It has no parent space, saves itself as scale plus frame, and loads from those
 * children or from alternative ones.
 */
package rus.sketchpad.view;

import java.awt.geom.Rectangle2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import rus.sketchpad.model.Vector2D;

public final class ScaledSpace extends SpaceTransformer {
    private double scale = 0;
    private Rectangle2D frame;
    /**
     * Derived value: setLogicalRect recomputes it from the frame each time, and being transient
     * keeps it out of Java serialization.
     */
    private transient Vector2D offset;

    public ScaledSpace(Rectangle2D frame, double scale) {
        this.scale = scale;
        setLogicalRect(frame);
    }

    public ScaledSpace(NodeReader nodeReader) throws StorageException {
        // getDoubleOr(-1) flags a missing value; any negative result, stored or defaulted, makes
        // the constructor read "zoom" instead.
        scale = nodeReader.getChild("scale").getDoubleOr(-1);
        // fall back to "zoom" and "canvas-rect" when "scale" or "frame-rect" is missing
        if(scale < 0) {
            scale = nodeReader.getChild("zoom").getDouble();
        }
        Rectangle2D frame = (Rectangle2D) nodeReader.getChild("frame-rect").getObjectOr(null);
        if(frame == null) {
            setLogicalRect((Rectangle2D) nodeReader.getChild("canvas-rect").getObject());
        } else {
            setLogicalRect(frame);
        }
    }

    public Rectangle2D getFrame() {
        return frame;
    }

    public void setLogicalRect(Rectangle2D frame) {
        // The offset is (-x, maxY). With frame (10, 20, 100, 50) at scale 2, logical (10, 70) maps
        // to screen (0, 0), and logical y 20 maps to screen y (70 - 20) * 2 = 100.
        Vector2D offset = new Vector2D(-frame.getX(), frame.getMaxY());
        this.frame = frame;
        this.offset = offset;
        cache.fireTransformationChanged();
    }

    public Space getParent() {
        return null;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        // Exact comparison: listeners are notified only when the value actually changes.
        if(this.scale != scale) {
            this.scale = scale;
            cache.fireTransformationChanged();
        }
    }

    public double lengthToScreen(double length) {
        return length * scale;
    }

    protected double xToScreen(double x) {
        return lengthToScreen(x + offset.x);
    }

    protected double yToScreen(double y) {
        return lengthToScreen(-y + offset.y);
    }

    public double toLocalLength(double length) {
        return length / scale;
    }

    protected double xToLogical(double x) {
        return x / scale - offset.x;
    }

    /**
     * Inverse of yToScreen: screen y 100 at scale 2 with offset.y 70 gives -50 + 70 = 20.
     */
    protected double yToLogical(double y) {
        return -y / scale + offset.y;
    }

    public String getTypeID() {
        return "space-transformer";
    }

    public void save(NodeWriter writer) throws StorageException {
        writer.openChild("scale").putDouble(scale);
        writer.openChild("frame-rect").put(frame);
    }
}
