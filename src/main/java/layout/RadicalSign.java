/*
 * Box that draws a radical sign as three antialiased line segments inside its clip. They are a
 * short rising tick, a stroke down to the bottom of the clip, and a long stroke up to the clip top
 * at the box width. The stroke thickness comes from a font parameter at construction. draw saves
 * and restores the stroke, paint, clip and antialiasing hint that it changes. interpolateSize maps
 * a content height to a size between two font-dependent bounds.
 */
package layout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import rus.sketchpad.gui.TeX.util.Parameters;
import rus.sketchpad.gui.TeX.util.TexFontMetrics;

public class RadicalSign extends AbstractBox {

    private final long width;
    private final long height;
    private final long shift;
    private final long depth;
    private final Stroke stroke;


    public RadicalSign(Font font, long emSize, long width, long height, long depth, long shift, Color color) {
        super(color);
        this.width = width;
        this.height = height;
        this.shift = shift;
        this.depth = depth;

        // The parameter is the thickness in em units. Multiplying by emSize gives layout units,
        // truncated to a long.
        double thickness_mu = (Double) Parameters.getParameter(font, emSize, "root-sign-thickness");
        long thickness = (long) (thickness_mu * emSize);
        // Divides by the scale TexFontMetrics reports for no graphics object, then by 1.3, to get
        // the stroke width in pixels.
        this.stroke = new BasicStroke(thickness / TexFontMetrics.getScale((Graphics2D) null) / 1.3f);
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
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();

        Shape clipObject = g.getClip();
        // Drawing is confined to the intersection of the box clip with any existing clip, which is
        // then widened by one pixel to the right.
        Rectangle clip2 = (null == clipObject) ? clip : clip.intersection(clipObject.getBounds());
        clip2.width += 1;
        Object oldAA = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);


        g.setStroke(stroke);
        // setColor also replaces the paint, which is why the old paint is what gets saved and
        // restored.
        g.setColor(getColor());
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g.setClip(clip2);

        int xOrigin = clip.x;
        // yOrigin lies (height - shift) layout units below the clip top, converted to pixels.
        long yOrigin = clip.y + (height - shift) / TexFontMetrics.getScale(g);
        int width = (int) (this.width / TexFontMetrics.getScale(g));

        /* The indent of the sign's bottom point grows from 0 towards half
           the width as the box gets taller relative to its width. */
        double factor = (1.0 / Math.PI) * Math.atan(
                                Math.pow(((double)clip.height)/((double)clip.width), 2.0)
                                / 9.0
                               );
        // For example, a clip twice as tall as wide gives atan(4/9)/π ≈ 0.133, so the bottom point
        // sits at about 63% of the width.
        int xIndent = (int) (width * (0.5 + factor));

        // The tick starts width/18 pixels below yOrigin and rises to a third of the width.
        Line2D.Float line = new Line2D.Float(xOrigin, (yOrigin + width / 18), (xOrigin + width / 3), yOrigin);
        g.draw(line);
        // The down stroke ends on the bottom pixel row of the clip.
        line.setLine((xOrigin + width / 3), yOrigin, (xOrigin + xIndent), (clip.y + clip.height - 1));
        g.draw(line);
        // The up stroke ends on the clip's top edge at the full box width.
        line.setLine((xOrigin + xIndent), (clip.y + clip.height - 1),
                 (xOrigin + width), clip.y);
        g.draw(line);

        g.setStroke(oldStroke);
        g.setPaint(oldPaint);
        // Restores the original clip, which may be null, so the temporary widened clip does not
        // leak to later drawing.
        g.setClip(clipObject);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
        super.draw(g, clip);
    }

    public static long interpolateSize(long height, Font font, long emsize) {
       // Both bounds are em factors read from font parameters and truncated to layout units.
       long min = (long) (emsize * (Double) Parameters.getParameter(font, emsize, "lroot-minimum-size-factor"));
       long max = (long) (emsize * (Double) Parameters.getParameter(font, emsize, "lroot-maximum-size-factor"));

       // Returns min at height 0 and approaches max as the height grows. At a height equal to
       // emsize, atan(1)·2/π = 0.5 gives the midpoint.
       return min + (long) ((max - min) * (2.0 / Math.PI) * Math.atan(Math.pow(((double)height) / ((double)emsize), 2.0)));
    }
}
