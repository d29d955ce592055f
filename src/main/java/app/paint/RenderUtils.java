/*
 * Static helpers for Java2D drawing of canvas objects: shared strokes, highlight colors, a z-order
 * comparator and a no-op image observer, plus routines that map a line type to a stroke, build a
 * cross-hatch texture, paint object lists, clamp points and draw aligned text. paintObjects is the
 * main path. It copies the given list, filters it by visibility, sorts it by z-order, drops
 * selected, rolled-over and (while shown) highlighted objects, and hands each remaining valid
 * object to its own renderer. The shared ObjectColors is reconfigured for each object.
 * applyLineStroke returns the previous stroke so callers can restore it.
 */
package app.paint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.sketchpad.richtext.VisibilityFilter;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.ObjectColors;
import rus.sketchpad.view.ObjectRenderer;

/**
 * Some static routines to manage rendering.
 */
public class RenderUtils {

    /**
     * A square spanning -50000 to 50000 on both axes; clampToSheet keeps points inside it.
     */
    private static final Rectangle2D BOUNDS = new Rectangle2D.Double(-50000, -50000, 100000, 100000);

    /**
     * A width of zero asks Java2D for the thinnest line the device can draw, whatever the
     * transform.
     */
    public static final Stroke HAIRLINE_STROKE = new BasicStroke(0.0f);
    public static final Stroke NORMAL_STROKE = new BasicStroke(1.0f);
    public static final Stroke MEDIUM_STROKE = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    public static final Stroke THICK_STROKE = new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    public static final Stroke HEAVY_STROKE = new BasicStroke(6.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    public static final Stroke FLAT_THICK_STROKE = new BasicStroke(3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    /**
     * The pattern is 4 units drawn, 4 skipped, and starts 2 units into that pattern.
     */
    public static final Stroke DASHED_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 4.0f, 4.0f }, 2.0f);
    public static final Stroke DOTTED_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 1.0f, 2.0f }, 0.0f);
    /**
     * The pattern is 1 drawn, 3 skipped, 6 drawn, 3 skipped, repeating.
     */
    public static final Stroke DASH_DOT_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 1.0f, 3.0f, 6.0f, 3.0f }, 0.0f);

    public static final Rectangle2D EMPTY_BOUNDS = new Rectangle2D.Double(0, 0, 0, 0);

    public static final Color HIGHLIGHT_BASE_COLOR = new Color(171, 180, 219);
    /**
     * Static fields initialise in textual order, so these two must stay below
     * HIGHLIGHT_BASE_COLOR. Alpha runs 0 to 255, so 50 is faint and 200 nearly opaque.
     */
    public static final Color HIGHLIGHT_FAINT_COLOR = RenderUtils.withAlpha(HIGHLIGHT_BASE_COLOR, 50);
    public static final Color HIGHLIGHT_STRONG_COLOR = RenderUtils.withAlpha(HIGHLIGHT_BASE_COLOR, 200);

    public static final Comparator Z_ORDER_COMPARATOR = new ZOrderComparator();

    public static final ImageObserver IMAGE_OBSERVER = new NoopImageObserver();

    /**
     * Image.getWidth returns -1 while the width is not yet known; the same holds for the height
     * below.
     */
    public static int getImageWidth(Image image) {
        return image.getWidth(IMAGE_OBSERVER);
    }

    public static int getImageHeight(Image image) {
        return image.getHeight(IMAGE_OBSERVER);
    }

    /**
     * @param lineType the line type
     * @param graphics the graphics object
     * @return the old stroke
     */
    public static Stroke applyLineStroke(LineType lineType, Graphics2D graphics) {
        // The old stroke is read before any change, so the caller can put it back with setStroke.
        Stroke oldStroke = graphics.getStroke();
        if (lineType == LineType.NORMAL) {
            graphics.setStroke(NORMAL_STROKE);
        } else if (lineType == LineType.THICK) {
            graphics.setStroke(THICK_STROKE);
        } else if (lineType == LineType.DASHED) {
            graphics.setStroke(DASHED_STROKE);
        } else if (lineType == LineType.DOTTED) {
            graphics.setStroke(DOTTED_STROKE);
        } else if (lineType == LineType.DASHDOTTED) {
            graphics.setStroke(DASH_DOT_STROKE);
        } else {
            // Any other value, null included, ends here, and the graphics stroke is left
            // unchanged.
            throw new IllegalArgumentException("Can't recognize LineType:" + lineType);
        }
        return oldStroke;
    }

    public static TexturePaint createHatchPaint(ICanvasObject object, Color backgroundColor, Color foregroundColor) {
        // Choose the anchor for the texture paint and set it so
        // that the hatches in bitmap are periodic and coherent
        int anchor = object.getUid().hashCode() % 10;

        BufferedImage bufferedImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);

        // Create a Graphics2D to work with
        Graphics2D g2d = bufferedImage.createGraphics();

        // Fill the image with the background color
        g2d.setColor(backgroundColor);
        // The tile is 10 by 10 pixels.
        g2d.fillRect(0, 0, 10, 10);

        // Draw the cross hatch
        g2d.setColor(foregroundColor);
        // Both diagonals run corner to corner, so neighbouring tiles join into continuous lines.
        g2d.drawLine(0, 0, 10, 10); // "\"
        g2d.drawLine(0, 10, 10, 0); // "/"

        // Create the texture paint.
        Rectangle anchorRect = new Rectangle(anchor, anchor, 10, 10);
        // The anchor shifts where tiling starts, so the same uid always gives the same hatch
        // alignment. Java's % keeps the sign of hashCode, so the anchor ranges from -9 to 9: a
        // hashCode of 23 gives 3, and -23 gives -3.
        return new TexturePaint(bufferedImage, anchorRect);
    }

    /**
     * The RGB values are kept and any existing alpha is replaced. The Color constructor throws
     * IllegalArgumentException for alpha outside 0..255.
     */
    public static Color withAlpha(Color c, int alpha) {
        int r = c.getRed();
        int g = c.getGreen();
        int b = c.getBlue();
        return new Color(r, g, b, alpha);
    }

    public static void paintObjects(Graphics2D g2d,
                                    List objects,
                                    boolean isVisible,
                                    ISheet sheet, CanvasView view,
                                    ObjectColors objectColors) {
        // Working on a copy keeps the caller's list untouched by the sort and removals below.
        List tmpObjects = new ArrayList();
        tmpObjects.addAll(objects);

        // Filter off the hidden objects
        ModelHelpers.filter(tmpObjects, new VisibilityFilter(isVisible));

        // Sort the objects into z-order
        Collections.sort(tmpObjects, RenderUtils.Z_ORDER_COMPARATOR);

        // Filter off the selected objects, rolled-over objects, and highlighted objects
        tmpObjects.removeAll(sheet.getSelection().list());
        tmpObjects.removeAll(view.getRollovered());
        if (view.isShowHighlighted()) {
            // Highlighted objects are only left out while highlighting is shown
            tmpObjects.removeAll(view.getHighlighted());
        }

        // Render each object in the list
        Iterator iterator = tmpObjects.iterator();
        while (iterator.hasNext()) {
            ICanvasObject obj = (ICanvasObject)iterator.next();
            // Invalid objects are skipped without painting.
            if (!obj.isValid()) continue;
            ObjectRenderer renderer = obj.getFactory().getStyleFactory(obj);

            // Draw the object
            if (obj.getVisibility().isVisible()) {
                // The flag is set on every pass because objectColors is shared, and it would
                // otherwise keep the previous object's state.
                objectColors.setHidden(false);
            } else {
                objectColors.setHidden(true);
            }
            renderer.paintObject(sheet, obj, g2d, objectColors, view);
        }
    }

    /**
     * For example, (60000, -70000) becomes (50000, -50000).
     */
    public static void clampToSheet(Point2D point) {
        clampToRect(point, BOUNDS);
    }

    /**
     * The point is changed in place, with each axis clamped on its own. With a rect of (0, 0, 100,
     * 50), the point (120, -5) becomes (100, 0).
     */
    public static void clampToRect(Point2D point, Rectangle2D rect) {
        if (point.getY() > rect.getMaxY()) {
            point.setLocation(point.getX(), rect.getMaxY());
        }
        if (point.getY() < rect.getMinY()) {
            point.setLocation(point.getX(), rect.getMinY());
        }
        if (point.getX() > rect.getMaxX()) {
            point.setLocation(rect.getMaxX(), point.getY());
        }
        if (point.getX() < rect.getMinX()) {
            point.setLocation(rect.getMinX(), point.getY());
        }
    }

    /**
     * The align bits choose which edge of the text x and y refer to; any other bits are ignored.
     */
    public static void drawAlignedText(Graphics2D g2d, Font font, Color color, String text, double x, double y, int align) {
        g2d.setFont(font);
        g2d.setColor(color);

        FontRenderContext frc = g2d.getFontRenderContext();
        LineMetrics lineMetrics = font.getLineMetrics(text, frc);
        float ascent = lineMetrics.getAscent();
        float height = lineMetrics.getHeight();

        double px = x;
        double py = y;

        // Bit 2 aligns the text to the bottom, bit 1 to the top
        if ((align & 2) != 0) {
            // Bit 2 treats y as the bottom edge, so the baseline rises by descent plus leading.
            // With ascent 12 and height 16, py becomes y - 4. Bit 2 wins if bits 1 and 2 are both
            // set.
            py -= height - ascent;
        } else if ((align & 1) != 0) {
            // Bit 1 treats y as the top edge, so the baseline drops by the ascent. With neither
            // bit set, y is used as the baseline itself.
            py += ascent;
        }

        // Bit 8 aligns the text to the right
        if ((align & 8) != 0) {
            // Bit 8 treats x as the right edge; without it, x is the left edge.
            px -= font.getStringBounds(text, frc).getWidth();
        }

        // drawString positions text by its baseline, which is why py was adjusted.
        g2d.drawString(text, (float)px, (float)py);
    }

}
