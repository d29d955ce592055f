/*
 * Paints angle marks on the canvas and reports their screen bounds. paintObject sets the stroke
 * from the style's line type, then dispatches on the angle type. ARC angles get an optional filled
 * ring sector and a set of concentric arcs. RIGHT angles get an optional filled band and a corner
 * mark. Angles arrive in radians from the angle object, and points are converted to the screen
 * through the owner's space. When the object is selected and not being traced, each shape also
 * gets outlines drawn 2 px inside and outside it.
 */
package app.paint;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import app.angle.AngleObject;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.ObjectColors;
import rus.sketchpad.view.Space;
import rus.sketchpad.view.styles.AngleStyle;

public class AnglePainter extends ObjectPainter {

    /**
     * Maps the line type to one of the shared strokes. Any other value, null included, raises
     * IllegalArgumentException, so a new LineType constant needs its own branch here.
     */
    protected static void applyLineStyle(LineType lineType, Graphics2D g) {
        if (lineType == LineType.NORMAL) {
            g.setStroke(RenderUtils.NORMAL_STROKE);
        } else if (lineType == LineType.THICK) {
            g.setStroke(RenderUtils.FLAT_THICK_STROKE);
        } else if (lineType == LineType.DASHED) {
            g.setStroke(RenderUtils.DASHED_STROKE);
        } else if (lineType == LineType.DOTTED) {
            g.setStroke(RenderUtils.DOTTED_STROKE);
        } else if (lineType == LineType.DASHDOTTED) {
            g.setStroke(RenderUtils.DASH_DOT_STROKE);
        } else {
            throw new IllegalArgumentException("Can't recognize LineType:" + lineType);
        }
    }

    /**
     * The casts require an AngleObject styled with AngleStyle, otherwise a ClassCastException is
     * thrown. The stroke set here is set again by the painting helpers after they call applyStyle.
     */
    public void paintObject(ISheet sheet, ICanvasObject geom, Graphics2D g, ObjectColors colors, CanvasView view) {
        AngleObject angle = (AngleObject) geom;
        AngleStyle style = (AngleStyle) geom.getStyle();
        Space space = angle.getOwner().getSpace();
        AngleType type = style.getAngleType();
        applyLineStyle(style.getLineType(), g);
        if (type == AngleType.ARC) {
            paintArcAngle(angle, style, space, g, colors);
        } else if (type == AngleType.RIGHT) {
            paintRightAngle(angle, style, space, g, colors);
        } else {
            // A null angle type also ends here, because it matches neither branch.
            throw new IllegalArgumentException("Can't recognize AngleType:" + type);
        }
    }

    /**
     * Returns a square centred on the vertex whose half-side is twice the largest radius plus 6
     * px. Arc radii count only when the angle is simple, and the filling radius only when it is
     * filled. Example: inner radius 20, step 4, three arcs and no filling give 20 + 4*3 = 32, plus
     * 6 is 38, so the box is 152 px wide around the centre.
     */
    @Override
    public Rectangle2D getBounds(ICanvasObject geom, ISheet sheet, CanvasView view) {
        IAngleObject angle = (IAngleObject) geom;
        Space space = geom.getOwner().getSpace();
        Point2D pc = space.vectorToPoint(angle.getCenter());
        double singleRadius = angle.getInnerRadius() + angle.getArcsStep() * angle.getArcsCount();
        double fillRadius = angle.getFillingOuterRadius();
        double maxRadius = Math.max(angle.isSimple() ? singleRadius : 0, angle.isFilled() ? fillRadius : 0) + 3 * 2;
        return new Rectangle2D.Double(pc.getX() - 2 * maxRadius, pc.getY() - 2 * maxRadius, 4 * maxRadius, 4 * maxRadius);
    }


    /**
     * The fill is painted first, so the arcs and their outlines are drawn over it.
     */
    private void paintArcAngle(AngleObject angle, AngleStyle style, Space space, Graphics2D g, ObjectColors colors) {
        if (angle.isFilled()) {
            paintFilledArc(angle, style, space, g, colors);
        }
        if (angle.isSimple()) {
            drawArcs(angle, space, colors, style, g);
        }
    }

    /**
     * Draws arcsCount concentric open arcs with radius inner + i*step; inner 20, step 4 and three
     * arcs give radii 20, 24 and 28. Arc2D takes degrees, hence the conversion of the radian start
     * and extent. A count of zero draws no arcs.
     */
    private void drawArcs(AngleObject angle, Space space, ObjectColors colors, AngleStyle style, Graphics2D g) {
        Arc2D arc = new Arc2D.Double(Arc2D.OPEN);
        int arcsCount = angle.getArcsCount();
        double arcsStep = angle.getArcsStep();
        double innerRadius = angle.getInnerRadius();
        double arcStart = angle.getStart();
        double arcExtent = angle.getExtent();
        arcStart = Math.toDegrees(arcStart);
        arcExtent = Math.toDegrees(arcExtent);
        Point2D pc = space.vectorToPoint(angle.getCenter());
        applyStyle(colors, style, g);
        // The stroke is set after applyStyle, so the style's line type replaces any stroke that
        // applyStyle set.
        applyLineStyle(style.getLineType(), g);
        for (int i = 0; i < arcsCount; i++) {
            // The frame is a square of side 2r centred on the vertex, so each arc is circular.
            arc.setArc(pc.getX() - innerRadius - i * arcsStep,
                    pc.getY() - innerRadius - i * arcsStep,
                    (innerRadius + i * arcsStep) * 2,
                    (innerRadius + i * arcsStep) * 2,
                    arcStart, arcExtent, Arc2D.OPEN);
            g.draw(arc);
        }
        // The selection outline is one arc 2 px inside the innermost arc and one 2 px outside the
        // outermost. With the example above these have radii 18 and 30.
        if (colors.isSelected() && !colors.isTracing()) {
            applySelectedStyle(colors, style, g);
            arc.setArc(pc.getX() - innerRadius + 2,
                    pc.getY() - innerRadius + 2,
                    (innerRadius - 2) * 2,
                    (innerRadius - 2) * 2,
                    arcStart, arcExtent, Arc2D.OPEN);
            g.draw(arc);
            arc.setArc(pc.getX() - innerRadius - (arcsCount - 1) * arcsStep - 2,
                    pc.getY() - innerRadius - (arcsCount - 1) * arcsStep - 2,
                    (innerRadius + (arcsCount - 1) * arcsStep + 2) * 2,
                    (innerRadius + (arcsCount - 1) * arcsStep + 2) * 2,
                    arcStart, arcExtent, Arc2D.OPEN);
            g.draw(arc);
        }
    }

    /**
     * Fills the sector between the two filling radii with the state colour of the filling colour,
     * then strokes only its two curved edges.
     */
    private void paintFilledArc(AngleObject angle, AngleStyle style, Space space, Graphics2D g, ObjectColors colors) {
        Point2D pc = space.vectorToPoint(angle.getCenter());
        double innerRadius= angle.getFillingInnerRadius();
        double outerRadius = angle.getFillingOuterRadius();
        double st = angle.getStart();
        double en = angle.getExtent();
        st = Math.toDegrees(st);
        en = Math.toDegrees(en);
        Arc2D arc1 = new Arc2D.Double(pc.getX() - innerRadius,
                pc.getY() - innerRadius,
                innerRadius * 2, innerRadius * 2,
                st, en, Arc2D.PIE);
        Arc2D arc2 = new Arc2D.Double(pc.getX() - outerRadius,
                pc.getY() - outerRadius,
                outerRadius * 2, outerRadius * 2,
                st, en, Arc2D.PIE);
        // ring sector between the inner and outer filling radii
        Area area1 = new Area(arc1);
        Area area2 = new Area(arc2);
        // If the inner radius is not smaller than the outer one, the outer pie lies inside the
        // inner pie and nothing is left to fill.
        area2.subtract(area1);
        applyStyle(colors, style, g);
        g.setColor(colors.getStateColor(style.getFillingColor()));
        g.fill(area2);
        applyLineStyle(style.getLineType(), g);
        // Switching to OPEN before drawing strokes only the curves; as PIE the outline would also
        // include both radii back to the vertex.
        arc1.setArcType(Arc2D.OPEN);
        arc2.setArcType(Arc2D.OPEN);
        g.draw(arc1);
        g.draw(arc2);

        if (colors.isSelected() && !colors.isTracing()) {
            applySelectedStyle(colors, style, g);
            // setFrame keeps the start and extent, so the selection arcs span the same angle 2 px
            // outside the outer edge and 2 px inside the inner edge.
            arc2.setFrame(pc.getX() - outerRadius - 2, pc.getY() - outerRadius - 2, (outerRadius + 2) * 2, (outerRadius + 2) * 2);
            arc1.setFrame(pc.getX() - innerRadius + 2, pc.getY() - innerRadius + 2, (innerRadius - 2) * 2, (innerRadius - 2) * 2);
            g.draw(arc1);
            g.draw(arc2);
        }
    }



    /**
     * Uses the start and end directions in radians, not the extent. The filled band is painted
     * first, then the corner mark at the inner radius if the angle is simple, then selection marks
     * at that radius minus and plus 2.
     */
    private void paintRightAngle(AngleObject angle, AngleStyle style, Space space, Graphics2D g,  ObjectColors colors) {
       Vector2D vc =angle.getCenter();
        double stD = angle.getStart();
       double enD = angle.getEnd();
        Point2D pc = space.vectorToPoint(vc);
        double radius = angle.getInnerRadius();
       if (angle.isFilled()) {
            // fillWedge draws its own selection marks at the filling radii, so a filled, selected
            // angle gets both sets.
            fillWedge(angle, style, space, g, pc, stD, enD, colors);
        }
        applyStyle(colors, style, g);
        applyLineStyle(style.getLineType(), g);
        if (angle.isSimple()) {
            drawCornerMark(g, pc, radius, stD, enD);
        }
        if (colors.isSelected() && !colors.isTracing()){
            applySelectedStyle(colors, style, g);
            drawCornerMark(g, pc, radius-2, stD, enD);
            drawCornerMark(g, pc, radius+2, stD, enD);
        }
    }

    /**
     * Builds a six-point outline: inner and outer points along the start direction, the outer
     * corner, outer and inner points along the end direction, then the inner corner, closing back
     * to the start. This is the band between two corner marks at the filling radii, filled with
     * the faded filling colour.
     */
    private void fillWedge(AngleObject angle, AngleStyle style, Space space, Graphics2D g, Point2D pc, double stD, double enD, ObjectColors colors) {
        double x = pc.getX();
        double y = pc.getY();
        double radius1 = angle.getFillingInnerRadius();
        double radius2 = angle.getFillingOuterRadius();
        // 7 is only the initial capacity; the path holds six vertices plus the close.
        final GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, 7);
        path.moveTo(
                (float) (x + radius1 * Math.cos(stD)),
                (float) (y - radius1 * Math.sin(stD))
        );
        path.lineTo(
                (float) (x + radius2 * Math.cos(stD)),
                (float) (y - radius2 * Math.sin(stD))
        );
        path.lineTo(
                (float) (x + radius2 * (Math.cos(stD) + Math.cos(enD))),
                (float) (y - radius2 * (Math.sin(stD) + Math.sin(enD)))
        );
        path.lineTo(
                (float) (x + radius2 * Math.cos(enD)),
                (float) (y - radius2 * Math.sin(enD))
        );
        path.lineTo(
                (float) (x + radius1 * Math.cos(enD)),
                (float) (y - radius1 * Math.sin(enD))
        );
        path.lineTo(
                (float) (x + radius1 * (Math.cos(stD) + Math.cos(enD))),
                (float) (y - radius1 * (Math.sin(stD) + Math.sin(enD)))
        );
        path.closePath();
       g.setColor(colors.getFadedColor(style.getFillingColor()));
        g.fill(new java.awt.geom.Area(path));
        if (colors.isSelected() && !colors.isTracing()){
            applySelectedStyle(colors, style, g);
            drawCornerMark(g, pc, radius1-2, stD, enD);
            drawCornerMark(g, pc, radius2+2, stD, enD);
        }
    }

    /**
     * Draws two segments from the points at the radius along the start and end directions to their
     * vector sum. This forms a parallelogram corner, which is a square when the directions are
     * perpendicular. Example: centre (100,100), radius 10, start 0 and end π/2 give (110,100),
     * (100,90) and the corner (110,90). Sine terms are subtracted because screen y grows downward.
     */
    private void drawCornerMark(Graphics2D g, Point2D pc, double radius, double stD, double enD) {
        final Line2D.Double line = new Line2D.Double();
        double x1 = pc.getX() + radius * Math.cos(stD);
        double y1 = pc.getY() - radius * Math.sin(stD);
        double x2 = pc.getX() + radius * Math.cos(enD);
        double y2 = pc.getY() - radius * Math.sin(enD);
        double x3 = pc.getX() + radius * (Math.cos(stD) + Math.cos(enD));
        double y3 = pc.getY() - radius * (Math.sin(stD) + Math.sin(enD));
        line.setLine(x1, y1, x3, y3);
        g.draw(line);
        line.setLine(x2, y2, x3, y3);
        g.draw(line);
    }
}
