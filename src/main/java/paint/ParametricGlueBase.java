/*
 * Renders filled polygon objects. buildPath maps the polygon's points into screen coordinates
 * through its owner's Space and closes them into an even-odd path. paintObject and getBounds both
 * start from that path and do nothing, or return empty bounds, when it is null. paintObject fills
 * with a hatch pattern or a solid faded colour and then strokes the border, each only if the style
 * enables it.
 */
package paint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import app.paint.RenderUtils;
import app.polygon.FilledPolygonObject;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.FilledPatternType;
import rus.sketchpad.view.ObjectColors;
import rus.sketchpad.view.ObjectRenderer;
import rus.sketchpad.view.Space;
import rus.sketchpad.view.styles.FilledStyle;

/**
 * Отрисовка закрашенного многоугольника.
 */
public class ParametricGlueBase implements ObjectRenderer {

    public void paintObject(ISheet sheet, ICanvasObject object, Graphics2D g, ObjectColors colors, CanvasView view) {
        FilledPolygonObject polygon = (FilledPolygonObject) object;
        FilledStyle style = (FilledStyle) polygon.getStyle();
        GeneralPath path = buildPath(polygon);
        if (path == null || !path.intersects(colors.getClipRect())) return;

        if (style.isFill()) {
            Color pen = colors.getFadedColor(style.getColor());
            Color pat = colors.getStateColor(style.getPatternColor());
            // Hatching is used for a selected object outside tracing mode or for the PLAIN_GRID
            // pattern type; any other case gets the solid pen colour.
            if ((colors.isSelected() && !colors.isTracing()) || style.getPatternType() == FilledPatternType.PLAIN_GRID) {
                // hatched fill
                g.setPaint(RenderUtils.createHatchPaint(object, pen, pat));
            } else {
                g.setColor(pen);
            }
            g.fill(path);
        }
        if (style.isDrawBorder()) {
            g.setColor(colors.getStateColor(style.getBorderColor()));
            RenderUtils.applyLineStroke(style.getBorderType(), g);
            g.draw(path);
        }
    }

    public Rectangle2D getBounds(ICanvasObject object, ISheet sheet, CanvasView view) {
        GeneralPath path = buildPath((FilledPolygonObject) object);
        if (path == null) return RenderUtils.EMPTY_BOUNDS;
        return GeometryUtils.inflateInPlace(path.getBounds2D(), 4);
    }

    /**
     * @return polygon outline in screen coordinates, or null if polygon has less than 3 points
     */
    private static GeneralPath buildPath(FilledPolygonObject polygon) {
        List points = polygon.getPoints();
        // A missing point list or fewer than three points yields null, which both callers treat as
        // nothing to draw.
        if (points == null || points.size() < 3) return null;
        Space space = polygon.getOwner().getSpace();
        // Even-odd winding leaves regions covered twice unfilled, e.g. the centre of a five-point
        // star whose edges cross.
        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        Point2D p = space.vectorToPoint((Vector2D) points.get(0));
        path.moveTo((float) p.getX(), (float) p.getY());
        for (int i = 1; i < points.size(); i++) {
            p = space.vectorToPoint((Vector2D) points.get(i));
            path.lineTo((float) p.getX(), (float) p.getY());
        }
        path.closePath();
        return path;
    }
}
