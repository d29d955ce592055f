package app.sketchpad.points;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import locus2.LocusObject;
import sheet.ParentGlue;

/**
 * Точка пересечения двух произвольных кривых (общий случай).
 * Кривая с конечной областью параметра разбивается на отрезки, и на каждом
 * ищутся корни другой кривой; из найденных точек берётся ближайшая к прежнему положению точки.
 */
public class CurvesIntersectionGlue extends ParentGlue<PointObject> {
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

    public void attach(PointObject controlledObject) {
        super.attach(controlledObject);

        DependencyTracker this_tracker = controlledObject.getDependencyTracker();
        this_tracker.addDependency(DependencyType.SMART, curve1.getDependencyTracker());
        this_tracker.addDependency(DependencyType.SMART, curve2.getDependencyTracker());
    }

    public void detach() {
        DependencyTracker this_tracker = getControlledObject().getDependencyTracker();
        this_tracker.removeDependency(DependencyType.SMART, curve1.getDependencyTracker());
        this_tracker.removeDependency(DependencyType.SMART, curve2.getDependencyTracker());
        super.detach();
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
        for (int i = 0; i <= SEGMENTS; i++) {
            Vector2D p2 = sampled.toCoordinate(lower + (upper - lower) * i / SEGMENTS);
            if (p1 != null && p2 != null) {
                Vector2D[] roots = other.roots(p1, p2);
                for (int k = 0; k < roots.length; k++) {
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

    public boolean isParentsValid() {
        return curve1.isValid() && curve2.isValid();
    }

    public boolean isDepends(ICanvasObject object) {
        return object == curve1 || object == curve2 || curve1.doesDependOn(object) || curve2.doesDependOn(object);
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D movement) {
        return movement;
    }

    public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) throws ObjectSubstitutionException {
        if (!substituteParent(oldObject, newObject)) {
            return false;
        }
        curve1 = (IParametricCurveObject) getParentList().get(0);
        curve2 = (IParametricCurveObject) getParentList().get(1);

        getControlledObject().parentReplaced(oldObject, newObject);

        DependencyTracker this_tracker = getControlledObject().getDependencyTracker();
        this_tracker.removeDependency(DependencyType.SMART, oldObject.getDependencyTracker());
        this_tracker.addDependency(DependencyType.SMART, newObject.getDependencyTracker());
        return true;
    }

    public void setParent(int parentIndex, ICanvasObject newParent) throws ObjectSubstitutionException {
        ICanvasObject oldParent = getParentList().get(parentIndex);

        super.replaceParentAt(parentIndex, newParent);

        curve1 = (IParametricCurveObject) getParentList().get(0);
        curve2 = (IParametricCurveObject) getParentList().get(1);

        DependencyTracker this_tracker = getControlledObject().getDependencyTracker();
        this_tracker.removeDependency(DependencyType.SMART, oldParent.getDependencyTracker());
        this_tracker.addDependency(DependencyType.SMART, newParent.getDependencyTracker());

        getControlledObject().parentReplaced(oldParent, newParent);
    }

    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);

        writer.openChild("curve1").put(curve1);
        writer.openChild("curve2").put(curve2);
    }

    public void attach(ICanvasObject controlledObject) {
        attach((PointObject) controlledObject);
    }
}
