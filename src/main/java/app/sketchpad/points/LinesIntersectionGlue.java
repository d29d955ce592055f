/*
 * Places a point where two line-like objects cross, solving in closed form from each object's
 * origin and tangent. Parallel tangents, or a crossing whose parameter is not valid for either
 * object, mark the point invalid; otherwise the point moves to line1 at t1. The lines are kept in
 * matching order in the parent list and the fields, and are saved as the "line1" and "line2"
 * children.
 */
package app.sketchpad.points;

import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

/**
 * Точка пересечения двух прямых (лучей, отрезков).
 */
public class LinesIntersectionGlue extends IntersectionGlue {
    private ILineObject line1;
    private ILineObject line2;

    public LinesIntersectionGlue(ILineObject line1, ILineObject line2) {
        super("point-glue:lines-intersection");

        addParent(line1);
        addParent(line2);

        this.line1 = line1;
        this.line2 = line2;
    }

    public LinesIntersectionGlue(NodeReader reader) throws StorageException {
        super(reader, "point-glue:lines-intersection");

        line1 = (ILineObject) reader.getChild("line1").getObject();
        line2 = (ILineObject) reader.getChild("line2").getObject();

        addParent(line1);
        addParent(line2);
    }

    public Class getParentType(int index) {
        if (index <= 1) {
            return ILineObject.class;
        }
        throw new IllegalArgumentException("Index can be <=1 but got " + index);
    }

    public void validate() {
        PointObject point = getControlledObject();

        Vector2D a = line1.tangent();
        Vector2D b = line2.tangent();
        // Checked first because cross, the divisor below, is zero for parallel tangents.
        if (GeometryUtils.isParallel(a, b)) {
            // прямые параллельны
            point.markInvalid();
            return;
        }

        // origin1 + t1*a = origin2 + t2*b
        Vector2D d = line2.getOrigin().diff(line1.getOrigin());
        // Example, taking d as origin2 minus origin1: line1 from (0,0) along (1,0) and line2 from
        // (2,-1) along (0,1) give cross = 1, t1 = 2 and t2 = 1, and both lines reach (2,0).
        double cross = a.crossprod(b);
        double t1 = d.crossprod(b) / cross;
        double t2 = d.crossprod(a) / cross;

        // isParameterValid lets each object limit t, so a ray or a segment accepts only the part
        // it covers.
        if (!line1.isParameterValid(t1) || !line2.isParameterValid(t2)) {
            point.markInvalid();
            return;
        }

        point.setVector(line1.toCoordinate(t1));
    }

    protected void readParents() {
        line1 = (ILineObject) getParentList().get(0);
        line2 = (ILineObject) getParentList().get(1);
    }

    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);

        writer.openChild("line1").put(line1);
        writer.openChild("line2").put(line2);
    }
}
