/*
 * Finds a point where two parametric curves meet by walking one curve as a polyline of chords and
 * asking the other curve for its roots on each chord. validate samples curve1 unless curve1's
 * parameter range has an infinite end, or curve2 is a LocusObject while curve1 is not; in those
 * cases it samples curve2. If the sampled curve's range is infinite or no root turns up, the
 * controlled point is marked invalid. Of all the roots, the one nearest the point's previous
 * position is used; with no previous position, the first root found is used.
 */
package app.sketchpad.points;

import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import locus2.LocusObject;

/**
 * Точка пересечения двух произвольных кривых (общий случай).
 * Кривая с конечной областью параметра разбивается на отрезки, и на каждом
 * ищутся корни другой кривой; из найденных точек берётся ближайшая к прежнему положению точки.
 */
public class CurvesIntersectionGlue extends IntersectionGlue {
    /**
     * The loop evaluates SEGMENTS + 1 = 257 evenly spaced parameters, which gives up to 256
     * chords.
     */
    private static final int SEGMENTS = 256;

    private IParametricCurveObject curve1;
    private IParametricCurveObject curve2;

    public CurvesIntersectionGlue(IParametricCurveObject curve1, IParametricCurveObject curve2) {
        super("point-glue:curves-intersection");

        addParent(curve1);
        addParent(curve2);

        this.curve1 = curve1;
        this.curve2 = curve2;
    }

    public CurvesIntersectionGlue(NodeReader reader) throws StorageException {
        super(reader, "point-glue:curves-intersection");

        curve1 = (IParametricCurveObject) reader.getChild("curve1").getObject();
        curve2 = (IParametricCurveObject) reader.getChild("curve2").getObject();

        addParent(curve1);
        addParent(curve2);
    }

    public Class getParentType(int index) {
        if (index <= 1) {
            return IParametricCurveObject.class;
        }
        throw new IllegalArgumentException("Index can be <=1 but got " + index);
    }

    public void validate() {
        PointObject point = getControlledObject();

        // разбиваем кривую с конечной областью параметра (лучше - геометрическое место точек,
        // оно и так ломаная), корни ищем у другой
        IParametricCurveObject sampled = curve1;
        IParametricCurveObject other = curve2;
        // If both curves have an infinite end, the swap still leaves an infinite range, and the
        // check below catches it.
        if (Double.isInfinite(sampled.getRangeLower()) || Double.isInfinite(sampled.getRangeUpper())
                || (curve2 instanceof LocusObject && !(curve1 instanceof LocusObject))) {
            sampled = curve2;
            other = curve1;
        }
        double lower = sampled.getRangeLower();
        double upper = sampled.getRangeUpper();
        if (Double.isInfinite(lower) || Double.isInfinite(upper)) {
            point.markInvalid();
            return;
        }

        Vector2D previous = point.getVector();
        Vector2D best = null;
        double bestDistance = Double.MAX_VALUE;
        Vector2D p1 = null;
        // For the range [0, 2], step i = 64 samples parameter 0 + 2 * 64 / 256 = 0.5. A null
        // sample skips the chord that ends there and, because p1 then becomes null, the chord that
        // starts there too.
        for (int i = 0; i <= SEGMENTS; i++) {
            Vector2D p2 = sampled.toCoordinate(lower + (upper - lower) * i / SEGMENTS);
            if (p1 != null && p2 != null) {
                Vector2D[] roots = other.roots(p1, p2);
                for (int k = 0; k < roots.length; k++) {
                    // Without a previous position only the first root is taken and later ones are
                    // ignored, because bestDistance stays at MAX_VALUE and the distance branch
                    // needs a previous position.
                    if (best == null && previous == null) {
                        best = roots[k];
                    } else if (previous != null && roots[k].distance(previous) < bestDistance) {
                        best = roots[k];
                        bestDistance = roots[k].distance(previous);
                    }
                }
            }
            p1 = p2;
        }

        if (best == null) {
            // нет пересечения
            point.markInvalid();
            return;
        }
        point.setVector(best);
    }

    protected void readParents() {
        curve1 = (IParametricCurveObject) getParentList().get(0);
        curve2 = (IParametricCurveObject) getParentList().get(1);
    }

    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);

        writer.openChild("curve1").put(curve1);
        writer.openChild("curve2").put(curve2);
    }
}
