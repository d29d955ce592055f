package app.sketchpad.points;

import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.ParentGlue;

/**
 * Точка пересечения двух прямых (лучей, отрезков).
 */
public class LinesIntersectionGlue extends ParentGlue<PointObject> {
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

    public void attach(PointObject controlledObject) {
        super.attach(controlledObject);

        DependencyTracker this_tracker = controlledObject.getDependencyTracker();
        this_tracker.addDependency(DependencyType.SMART, line1.getDependencyTracker());
        this_tracker.addDependency(DependencyType.SMART, line2.getDependencyTracker());
    }

    public void detach() {
        DependencyTracker this_tracker = getControlledObject().getDependencyTracker();
        this_tracker.removeDependency(DependencyType.SMART, line1.getDependencyTracker());
        this_tracker.removeDependency(DependencyType.SMART, line2.getDependencyTracker());
        super.detach();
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
        if (GeometryUtils.isParallel(a, b)) {
            // прямые параллельны
            point.markInvalid();
            return;
        }

        // origin1 + t1*a = origin2 + t2*b
        Vector2D d = line2.getOrigin().diff(line1.getOrigin());
        double cross = a.crossprod(b);
        double t1 = d.crossprod(b) / cross;
        double t2 = d.crossprod(a) / cross;

        if (!line1.isParameterValid(t1) || !line2.isParameterValid(t2)) {
            point.markInvalid();
            return;
        }

        point.setVector(line1.toCoordinate(t1));
    }

    public boolean isParentsValid() {
        return line1.isValid() && line2.isValid();
    }

    public boolean isDepends(ICanvasObject object) {
        return object == line1 || object == line2 || line1.doesDependOn(object) || line2.doesDependOn(object);
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D movement) {
        return movement;
    }

    public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) throws ObjectSubstitutionException {
        if (!substituteParent(oldObject, newObject)) {
            return false;
        }
        line1 = (ILineObject) getParentList().get(0);
        line2 = (ILineObject) getParentList().get(1);

        getControlledObject().parentReplaced(oldObject, newObject);

        DependencyTracker this_tracker = getControlledObject().getDependencyTracker();
        this_tracker.removeDependency(DependencyType.SMART, oldObject.getDependencyTracker());
        this_tracker.addDependency(DependencyType.SMART, newObject.getDependencyTracker());
        return true;
    }

    public void setParent(int parentIndex, ICanvasObject newParent) throws ObjectSubstitutionException {
        ICanvasObject oldParent = getParentList().get(parentIndex);

        super.replaceParentAt(parentIndex, newParent);

        line1 = (ILineObject) getParentList().get(0);
        line2 = (ILineObject) getParentList().get(1);

        DependencyTracker this_tracker = getControlledObject().getDependencyTracker();
        this_tracker.removeDependency(DependencyType.SMART, oldParent.getDependencyTracker());
        this_tracker.addDependency(DependencyType.SMART, newParent.getDependencyTracker());

        getControlledObject().parentReplaced(oldParent, newParent);
    }

    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);

        writer.openChild("line1").put(line1);
        writer.openChild("line2").put(line2);
    }

    public void attach(ICanvasObject controlledObject) {
        attach((PointObject) controlledObject);
    }
}
