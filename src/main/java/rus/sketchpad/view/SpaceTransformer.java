/*
 * Implements the Space conversions for points, vectors, sizes and rectangles on top of six
 * abstract per-axis and length primitives that subclasses supply, so each subclass defines only
 * its own mapping. It also owns the listener list that subclasses fire when their mapping changes.
 * It can wrap itself in a nested transformer for a sub-frame.
 */
package rus.sketchpad.view;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.helpers.TransformationListenerList;
import rus.sketchpad.model.ModelPoint;
import rus.sketchpad.model.Vector2D;

public abstract class SpaceTransformer implements Space {
    /**
     * Shared with subclasses; ScaledSpace, for one, calls fireTransformationChanged on it when its
     * scale or frame changes.
     */
    protected final TransformationListenerList cache = new TransformationListenerList(5);
    
    public Point2D vectorToPoint(Vector2D v) {
        return new Point2D.Double(xToScreen(v.x), yToScreen(v.y));
    }

    public Point2D coordsToPoint(double x, double y) {
        return new Point2D.Double(xToScreen(x), yToScreen(y));
    }

    /**
     * rect.getY() is the lower logical edge, which becomes the lower screen edge, so height is
     * subtracted to get the top. With a ScaledSpace frame (10, 20, 100, 50) at scale 2, logical
     * (10, 20, 50, 25) becomes screen (0, 50, 100, 50).
     */
    public Rectangle2D toViewRect(Rectangle2D rect) {
        double x = xToScreen(rect.getX());
        double y = yToScreen(rect.getY());
        double width = lengthToScreen(rect.getWidth());
        double height = lengthToScreen(rect.getHeight());
        return new Rectangle2D.Double(x, y - height, width, height);
    }

    public ModelPoint transform(ModelPoint length) {
        return new ModelPoint(lengthToScreen(length.width), lengthToScreen(length.height));
    }

    public ModelPoint sizeToScreen(double x, double y) {
        return new ModelPoint(lengthToScreen(x), lengthToScreen(y));
    }

    public ModelPoint sizeToLocal(double x, double y) {
        return new ModelPoint(toLocalLength(x), toLocalLength(y));
    }

    public Vector2D pointToVector(Point2D p) {
        return new Vector2D(xToLogical(p.getX()), yToLogical(p.getY()));
    }

    public Vector2D toVector(double x, double y) {
        return new Vector2D(xToLogical(x), yToLogical(y));
    }

    public ModelPoint dimensionToLogical(Dimension dimension) {
        return new ModelPoint(toLocalLength(dimension.width), toLocalLength(dimension.height));
    }

    /**
     * Inverse of toViewRect: the screen rectangle's bottom (getMaxY) becomes the logical minimum
     * y, so screen (0, 50, 100, 50) returns to (10, 20, 50, 25) in that example.
     */
    public Rectangle2D toSheetRect(Rectangle2D rect){
        return new Rectangle2D.Double(xToLogical(rect.getX()), yToLogical(rect.getMaxY()), toLocalLength(rect.getWidth()), toLocalLength(rect.getHeight()));
    }

    /**
     * Converts a screen displacement, with no offset applied, and negates y because screen y grows
     * downward.
     */
    public Vector2D toSheetVector(double x, double y){
        return new Vector2D(toLocalLength(x), -toLocalLength(y));
    }

    public void addListener(SpaceListener listener) {
        cache.addListener(listener);
    }

    public void removeListener(SpaceListener listener) {
        cache.removeListener(listener);
    }

    public abstract double lengthToScreen(double length);

    protected abstract double xToScreen(double x);

    protected abstract double yToScreen(double y);

    public abstract double toLocalLength(double length);

    protected abstract double xToLogical(double x);

    protected abstract double yToLogical(double y);

    /**
     * Passes this transformer to NestedSpaceTransformer together with the sub-frame, offset and
     * scale.
     */
    public Space withFrame(Rectangle2D frame, Vector2D offset, double scale) {
        return new NestedSpaceTransformer(this, frame, offset, scale);
    }
}
