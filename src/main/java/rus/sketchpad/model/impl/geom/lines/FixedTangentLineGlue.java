/*
 * Drives a LineObject so that it passes through one parent point in a fixed direction. The point
 * is the single parent at index 0 and is mirrored in the point field; validate copies the point's
 * position into the line's origin and the stored vector into its tangent. attach registers a SMART
 * dependency from the point to the line and detach removes it. Both substitution paths move that
 * dependency when the point is swapped, so the line's smart range follows whichever point is
 * current.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;

import sheet.ParentGlue;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public class FixedTangentLineGlue extends ParentGlue<LineObject>{

    /**
     * The direction is given at construction or loaded from storage, and nothing in this class
     * changes it, so only the point moves the line.
     */
    private Vector2D tangent;
    private IPointObject point;

    public FixedTangentLineGlue(final Vector2D tangent,  final IPointObject point) {
        super("line-glue:fixed-tangent");
        this.tangent = tangent;
        this.point = point;
        addParent(point);
    }

    public FixedTangentLineGlue(final NodeReader in) throws StorageException {
        super(in, "line-glue:fixed-tangent");
        this.tangent = (Vector2D)in.getChild("tangent").getObject();
        this.point = (IPointObject)in.getChild("point").getObject();
        addParent(point);
    }

    public void attach(LineObject line) {
        super.attach(line);
        DependencyTracker receiverTracker = line.getDependencyTracker();
        // The SMART link puts this point among the line's smart sources, which getSmartRange
        // collects to decide how far the line extends.
        point.getDependencyTracker().addDependency(DependencyType.SMART, receiverTracker);
    }

    public void detach() {
        // The dependency is removed before super.detach, while getControlledObject still returns
        // the line whose tracker was registered.
        DependencyTracker receiverTracker = ((LineObject)getControlledObject()).getDependencyTracker();
        point.getDependencyTracker().removeDependency(DependencyType.SMART, receiverTracker);
        super.detach();
    }

    public Class getParentType(int index) {
        if (index==0) {
            return IPointObject.class;
        } else {
            throw new IllegalArgumentException("Index may be 0 but got "+index);
        }
    }

    public void validate() {
        LineObject line =(LineObject)getControlledObject();
        Vector2D p = point.getVector();
        // A direction of near-zero length cannot define a line, so the line is marked invalid and
        // its origin and tangent are left as they were.
        if (GeometryUtils.isNearZero(tangent.abs2())) {
            line.markInvalid();
        } else {
            line.setOrigin(p);
            line.setTangent(tangent);
        }
    }

    public boolean isDepends(ICanvasObject parent) {
        return (parent == point)||point.doesDependOn(parent);
    }

    public boolean isParentsValid() {
        return point.isValid();
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D v) {
        // Dragging the point moves the line by the same vector; any other object passed in
        // contributes no movement.
        if (parent==point) {
            return v;
        } else {
            return Vector2D.ZERO;
        }
    }

    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws ObjectSubstitutionException {
        if (! substituteParent(oldParent, newParent) ) return false;
        // The point field is refreshed from the parent list so that later validate and save calls
        // use the new point.
        point=(IPointObject) getParentList().get(0);
        LineObject line = (LineObject)getControlledObject();
        line.parentReplaced(oldParent,newParent);
        // When a parent is replaced by itself, the dependency is left in place rather than removed
        // and added again.
        if (oldParent!=newParent) {
            DependencyTracker receiverTracker = ((LineObject)getControlledObject()).getDependencyTracker();
            DependencyTracker oldPointTracker = oldParent.getDependencyTracker();
            DependencyTracker newPointTracker = newParent.getDependencyTracker();
            oldPointTracker.removeDependency(DependencyType.SMART, receiverTracker);
            newPointTracker.addDependency(DependencyType.SMART, receiverTracker);
        }
        return true;
    }

    public void setParent(int parentNum, ICanvasObject object) throws ObjectSubstitutionException {
        // The old parent is read before the replacement so that its dependency can be dropped and
        // the line told which object left.
        ICanvasObject oldParent = (ICanvasObject)getParentList().get(parentNum);
        super.replaceParentAt(parentNum, object);
        point = (IPointObject)getParentList().get(0);
        if (oldParent!=object) {
            DependencyTracker receiverTracker = ((LineObject)getControlledObject()).getDependencyTracker();
            DependencyTracker oldPointTracker = oldParent.getDependencyTracker();
            DependencyTracker newPointTracker = object.getDependencyTracker();
            oldPointTracker.removeDependency(DependencyType.SMART, receiverTracker);
            newPointTracker.addDependency(DependencyType.SMART, receiverTracker);
        }
        LineObject line = (LineObject)getControlledObject();
        line.parentReplaced(oldParent, object);
    }

    public void save(final NodeWriter out) throws StorageException {
        super.save(out);
        out.openChild("tangent").put(tangent);
        out.openChild("point").put(point);
    }

    /**
     * Lets callers that hold only an ICanvasObject attach; the cast throws ClassCastException for
     * anything but a LineObject.
     */
    public void attach(ICanvasObject controlledObject) {
        attach((LineObject) controlledObject);
    }
}
