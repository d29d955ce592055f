/*
 * Paints line objects clipped to their visible part and reports their padded bounds. A line maps a
 * parameter to a point through toCoordinate. Painting and bounds both find the parameter interval
 * where the line crosses the space frame and intersect it with the line's own range. For smart
 * lines that are not segments, they also intersect it with the smart range. The end points of the
 * resulting interval are converted to screen points and joined, with an offset outline when the
 * line is selected.
 */
package app.paint;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ObjectColors;
import rus.sketchpad.view.Space;
import rus.sketchpad.view.styles.CurveStyle;

public class LinePainter extends ObjectPainter {


    public static final double SQRT2 = Math.sqrt(2);

    /**
     * drawLine and drawOffsetLine overwrite this on every call. In paintObject and drawLine a
     * parameter named line shadows it, so drawLine refers to it as this.line.
     */
    protected final Line2D line = new Line2D.Double(0, 0, 0, 0);

    public void paintObject(ISheet sheet, ICanvasObject geom, Graphics2D g, ObjectColors colors, CanvasView view) {
        ILineObject line = (ILineObject) geom;
        CurveStyle style = (CurveStyle) geom.getStyle();
        Vector2D tangent = line.tangent();
        Vector2D center = line.toCoordinate(0);
        // A zero tangent gives no direction, so nothing is drawn.
        if (tangent.x != 0 || tangent.y != 0) {
            Space space = geom.getOwner().getSpace();
            Interval frameRange = GeometryUtils.lineRectangleRange(space.getFrame(), center, tangent);
            // null means the line misses the frame entirely.
            if (frameRange == null) return;
            Interval visible = frameRange.intersectBounds(line.getRangeLower(), line.getRangeUpper());
            // null here means the line's own range lies wholly outside the frame.
            if (visible == null) return;
            if (line.isSmart() && line.getLineVariant() != LineVariant.SEGMENT) {
                Interval smartRange = line.getSmartRange(sheet, view);
                smartRange = smartRange.intersect(visible);
                if (smartRange != null) {
                    drawLine(g, line, style, space, colors, smartRange);
                }
            } else {
                drawLine(g, line, style, space, colors, visible);
            }
        }
    }

    private void drawLine(Graphics2D g, ILineObject line, CurveStyle style, Space space, ObjectColors colors, Interval range) {
        Point2D p1 = space.vectorToPoint(line.toCoordinate(range.getLower()));
        Point2D p2 = space.vectorToPoint(line.toCoordinate(range.getUpper()));
        this.line.setLine(p1, p2);
        // Drawing is skipped when the padded bounds miss the clip rectangle.
        if(lineBounds(line, space, range).intersects(colors.getClipRect())) {
            applyStyle(colors, style, g);
            g.draw(this.line);
            if (colors.isSelected() && !colors.isTracing()) {
                // selection outline: two copies shifted 2 px along the line's normal
                double dx = p1.getX() - p2.getX();
                double dy = p1.getY() - p2.getY();
                double dist = Math.sqrt(dx * dx + dy * dy);
                // (cx, cy) is the unit normal scaled to 2 px. Example: p1 (10,0) and p2 (0,0) give
                // dx 10, dy 0 and a normal of (0,-2), so the two copies run at y -2 and y +2.
                double cx = 2 * dy / dist;
                double cy = -2 * dx / dist;
                applySelectedStyle(colors, style, g);
                drawOffsetLine(g, p1, p2, cx, cy);
                drawOffsetLine(g, p1, p2, -cx, -cy);
            }
        }
    }

    private void drawOffsetLine(Graphics2D g, Point2D p1, Point2D p2, double cx, double cy) {
        this.line.setLine(p1.getX() + cx, p1.getY() + cy, p2.getX() + cx, p2.getY() + cy);
        g.draw(line);
    }

    /**
     * Takes the same clipping steps as paintObject and returns EMPTY_BOUNDS whenever the tangent
     * is zero or an intersection is empty.
     */
    @Override
    public Rectangle2D getBounds(ICanvasObject geom, ISheet sheet, CanvasView view) {
        ILineObject line = (ILineObject) geom;
        Vector2D tangent = line.tangent();
        if (tangent.x == 0 && tangent.y == 0) {
            return RenderUtils.EMPTY_BOUNDS;
        }
        Space space = geom.getOwner().getSpace();
        Interval frameRange = GeometryUtils.lineRectangleRange(space.getFrame(), line.toCoordinate(0), tangent);
        if (frameRange == null) {
            return RenderUtils.EMPTY_BOUNDS;
        }
        Interval range = frameRange.intersect(new Interval(line.getRangeLower(), line.getRangeUpper()));
        if (range == null) {
            return RenderUtils.EMPTY_BOUNDS;
        }
        if (!line.isSmart() || line.getLineVariant() == LineVariant.SEGMENT) {
            return lineBounds(line, space, range);
        } else {
            Interval smartRange = line.getSmartRange(sheet, view);
            smartRange = smartRange.intersect(range);
            if (smartRange != null) {
                return lineBounds(line, space, smartRange);
            } else {
                return RenderUtils.EMPTY_BOUNDS;
            }
        }
    }


    /**
     * The box spanned by the two end points, grown by 8 px on every side. This gives a horizontal
     * or vertical line an area for intersection tests and keeps the 2 px selection copies inside
     * it.
     */
    private static Rectangle2D lineBounds(ILineObject line, Space space, Interval range) {
        Point2D p1 = space.vectorToPoint(line.toCoordinate(range.getLower()));
        Point2D p2 = space.vectorToPoint(line.toCoordinate(range.getUpper()));
        Rectangle2D.Double bounds = new Rectangle2D.Double(0,0,0,0);
        bounds.setFrameFromDiagonal(p1.getX(), p1.getY(), p2.getX(), p2.getY());
        GeometryUtils.inflateInPlace(bounds, 8);
        return bounds;
    }
}
