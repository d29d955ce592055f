/*
 * Draws a point object in screen space and reports its screen bounds. The position comes from the
 * owner's space, and a point with no vector is neither drawn nor given a size. paintObject skips
 * points whose bounds miss the clip, draws a cross directly or a shape built by createShape, and
 * then adds a selection ring. The bounds are large enough to cover that ring.
 */
package app.paint;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ObjectColors;
import rus.sketchpad.view.ObjectRenderer;
import rus.sketchpad.view.PointType;
import rus.sketchpad.view.styles.PointStyle;

/**
 * Рисует точку: вершину вида PointType (точка, крестик, квадрат, ромб, кружок) размера PointStyle.getSize().
 */
public class PointPainter implements ObjectRenderer {
    /**
     * DOT points always use this radius, whatever size is set.
     */
    private static final int DOT_RADIUS = 2;
    /**
     * Space between the drawn point and its selection ring.
     */
    private static final int SELECTION_GAP = 3;

    public void paintObject(ISheet sheet, ICanvasObject object, Graphics2D g, ObjectColors colors, CanvasView view) {
        IPointObject point = (IPointObject) object;
        PointStyle style = (PointStyle) object.getStyle();
        Vector2D vector = point.getVector();
        if (vector == null) return;
        Point2D pos = object.getOwner().getSpace().vectorToPoint(vector);
        // The same bounds that getBounds reports are used to skip points outside the clip.
        if (!getBounds(pos, style).intersects(colors.getClipRect())) return;

        int size = style.getSize();
        PointType pointType = style.getPointType();
        g.setStroke(RenderUtils.NORMAL_STROKE);
        // A cross is two lines of length 2*size through the point; the interior and border flags
        // don't apply to it.
        if (pointType == PointType.CROSS) {
            g.setColor(colors.getStateColor(style.getColor()));
            g.draw(new Line2D.Double(pos.getX() - size, pos.getY(), pos.getX() + size, pos.getY()));
            g.draw(new Line2D.Double(pos.getX(), pos.getY() - size, pos.getX(), pos.getY() + size));
        } else {
            Shape shape = createShape(pos, pointType, size);
            // Dots are filled even when interior painting is off; otherwise a dot with no border
            // would draw nothing.
            if (style.isPaintInterior() || pointType == PointType.DOT) {
                g.setColor(colors.getStateColor(style.getFillingColor()));
                g.fill(shape);
            }
            if (style.isPaintBorder()) {
                g.setColor(colors.getStateColor(style.getColor()));
                g.draw(shape);
            }
        }
        if (colors.isSelected() && !colors.isTracing()) {
            // Ring radius: size 4 gives 4 + 3 = 7, a circle 14 across; size 1 gives max(1, 2) + 3
            // = 5.
            int r = Math.max(size, DOT_RADIUS) + SELECTION_GAP;
            g.setColor(colors.getSelectedColor());
            g.draw(new Ellipse2D.Double(pos.getX() - r, pos.getY() - r, 2 * r, 2 * r));
        }
    }

    private Shape createShape(Point2D pos, PointType pointType, int size) {
        double x = pos.getX();
        double y = pos.getY();
        if (pointType == PointType.DOT) {
            return new Ellipse2D.Double(x - DOT_RADIUS, y - DOT_RADIUS, 2 * DOT_RADIUS, 2 * DOT_RADIUS);
        } else if (pointType == PointType.CIRCLE) {
            return new Ellipse2D.Double(x - size, y - size, 2 * size, 2 * size);
        } else if (pointType == PointType.ROMBIC) {
            GeneralPath path = new GeneralPath();
            path.moveTo((float) (x - size), (float) y);
            path.lineTo((float) x, (float) (y - size));
            path.lineTo((float) (x + size), (float) y);
            path.lineTo((float) x, (float) (y + size));
            path.closePath();
            return path;
        } else if (pointType == PointType.SQUARE) {
            return new Rectangle2D.Double(x - size, y - size, 2 * size, 2 * size);
        } else {
            // CROSS never reaches here, because paintObject draws it itself.
            throw new IllegalArgumentException("Unknown pointType:" + pointType);
        }
    }

    public Rectangle2D getBounds(ICanvasObject object, ISheet sheet, CanvasView view) {
        Vector2D vector = ((IPointObject) object).getVector();
        // An empty rectangle at the origin for a point with no position.
        if (vector == null) return new Rectangle2D.Double();
        return getBounds(object.getOwner().getSpace().vectorToPoint(vector), (PointStyle) object.getStyle());
    }

    private Rectangle2D getBounds(Point2D pos, PointStyle style) {
        // One pixel more than the selection ring radius: size 4 gives r = 8, a 16 by 16 box around
        // the point.
        int r = Math.max(style.getSize(), DOT_RADIUS) + SELECTION_GAP + 1;
        return new Rectangle2D.Double(pos.getX() - r, pos.getY() - r, 2 * r, 2 * r);
    }
}
