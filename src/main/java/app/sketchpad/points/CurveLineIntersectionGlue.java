/*
 * Places a point where a line object meets an arc. validate asks GeometryUtils for one of the two
 * intersections of the full line with the arc's full circle. It keeps that point only if it lies
 * within the line's parameter range and on the arc. Parents are added line first, then arc, and
 * getParentType and readParents assume the same order.
 */
package app.sketchpad.points;

import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

/**
 * Одна из двух точек пересечения прямой (луча, отрезка) с окружностью или дугой.
 * Флаг which выбирает точку с меньшим параметром на прямой (true) или с большим (false).
 */
public class CurveLineIntersectionGlue extends IntersectionGlue {
    private ILineObject line;
    private IArcObject arc;
    private boolean which;

    public CurveLineIntersectionGlue(ILineObject line, IArcObject arc, boolean which) {
        super("point-glue:curve-line-intersection");

        addParent(line);
        addParent(arc);

        this.line = line;
        this.arc = arc;
        this.which = which;
    }

    public CurveLineIntersectionGlue(NodeReader reader) throws StorageException {
        super(reader, "point-glue:curve-line-intersection");

        // A stored glue without this child takes the smaller-parameter point.
        which = reader.getChild("which").getBooleanOr(true);
        line = (ILineObject) reader.getChild("line").getObject();
        arc = (IArcObject) reader.getChild("arc").getObject();

        addParent(line);
        addParent(arc);
    }

    public Class getParentType(int index) {
        if (index == 0) {
            return ILineObject.class;
        }
        if (index == 1) {
            return IArcObject.class;
        }
        throw new IllegalArgumentException("Index can be <=1 but got " + index);
    }

    public void validate() {
        PointObject point = getControlledObject();

        Vector2D center = arc.getCenter();
        Vector2D origin = line.getOrigin();
        Vector2D tangent = line.tangent();
        Vector2D vector = GeometryUtils.circleIntersectionPoint(center.x, center.y, arc.getRadius(),
                origin.x, origin.y, tangent.x, tangent.y, which);

        if (vector == null) {
            // прямая не пересекает окружность
            point.markInvalid();
            return;
        }

        // The point's parameter along the line is its projection onto the tangent divided by the
        // tangent's squared length. With origin (0, 0), tangent (2, 0) and point (3, 0), this
        // gives 6 / 4 = 1.5.
        double t = vector.diff(origin).dotprod(tangent) / tangent.abs2();
        // The circle hit may still lie beyond a ray or segment, or outside the arc's span; the
        // point is then invalid.
        if (!line.isParameterValid(t) || !arc.contains(vector)) {
            point.markInvalid();
            return;
        }

        point.setVector(vector);
    }

    protected void readParents() {
        line = (ILineObject) getParentList().get(0);
        arc = (IArcObject) getParentList().get(1);
    }

    /**
     * Child names match those read by the reader constructor.
     */
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);

        writer.openChild("which").putBoolean(which);
        writer.openChild("line").put(line);
        writer.openChild("arc").put(arc);
    }
}
