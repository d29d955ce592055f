/*
 * Places a point at one of the two crossings of two arc objects and keeps it there as the arcs
 * change. The constructors register both arcs as parents. attach() links the point's dependency
 * tracker to both arcs, and validate() recomputes the position or marks the point invalid.
 * substitute() and setParent() swap a parent, refresh the cached arc fields from the parent list
 * and move the SMART dependency from the old parent to the new one. save() and the reader
 * constructor use the same three keys.
 */
package app.sketchpad.points;

import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.ParentGlue;

public class ArcsIntersectionGlue extends ParentGlue {
    private IArcObject circle1;
    private IArcObject circle2;

    /**
     * Holds +1 or -1 and picks which of the two mirror-image crossings is taken, by adding or
     * subtracting the half-angle in validate().
     */
    private double sign = 1;

    public ArcsIntersectionGlue(IArcObject circle1, IArcObject circle2, boolean positive) {
        super("point-glue:arcs-intersection");

        sign = positive ? 1 : -1;

        addParent(circle1);
        addParent(circle2);

        this.circle1 = circle1;
        this.circle2 = circle2;
    }

    public ArcsIntersectionGlue(NodeReader reader) throws StorageException {
        super(reader, "point-glue:arcs-intersection");

        // Falls back to the field's initial 1 when no "sign" entry was saved.
        sign = reader.getChild("sign").getDoubleOr(sign);
        circle1 = (IArcObject) reader.getChild("circle1").getObject();
        circle2 = (IArcObject) reader.getChild("circle2").getObject();

        addParent(circle1);
        addParent(circle2);
    }

    public void attach(PointObject controlledObject) {
        super.attach(controlledObject);

        DependencyTracker this_tracker = controlledObject.getDependencyTracker();
        DependencyTracker c1_tracker = circle1.getDependencyTracker();
        DependencyTracker c2_tracker = circle2.getDependencyTracker();


        // One SMART link from the point to each arc; detach() removes these same two, so both
        // methods must stay in step.
        this_tracker.addDependency(DependencyType.SMART, c1_tracker);
        this_tracker.addDependency(DependencyType.SMART, c2_tracker);
    }

    public void detach() {
        DependencyTracker this_tracker = ((PointObject) getControlledObject()).getDependencyTracker();
        DependencyTracker c1_tracker = circle1.getDependencyTracker();
        DependencyTracker c2_tracker = circle2.getDependencyTracker();


        this_tracker.removeDependency(DependencyType.SMART, c1_tracker);
        this_tracker.removeDependency(DependencyType.SMART, c2_tracker);
        super.detach();
    }


    public Class getParentType(int index) {
        // Both parents are arcs; any index above 1 is rejected.
        if (index <= 1) {
            return IArcObject.class;
        }
        throw new IllegalArgumentException("Index can be <=1 but got " + index);
    }

    public void validate() {
        PointObject point = (PointObject) getControlledObject();

        double R1 = circle1.getRadius();
        double R2 = circle2.getRadius();

        Vector2D center1 = circle1.getCenter();

        double d = center1.distance(circle2.getCenter());//из меня до центра круга2

        // Law of cosines in the triangle of the two centres and the crossing: R1² = R2² + d² −
        // 2·R2·d·cos u2, solved for the angle at centre 2. For R1 = 3, R2 = 4, d = 5 this gives
        // (16 − 9 + 25) / 40 = 0.8.
        double cosU2 = ((R2 - R1) * (R2 + R1) + d * d) / (2 * R2 * d);
        // A cosine outside [−1, 1] means no such triangle exists, so the full circles do not meet.
        if (Math.abs(cosU2) > 1) {

            point.markInvalid();
        } else {
            double u2 = Math.acos(cosU2);

            // Rotates from the direction of centre 1, as seen from centre 2, by the half-angle;
            // with cos u2 = 0.8, u2 ≈ 0.6435 rad, and sign picks the side.
            double u = circle2.toAngle(center1) + sign * u2;

            double s2 = circle2.toParametric(u);

            // The crossing of the full circles may lie outside the part of circle2 its parameter
            // range allows, and then the point is invalid.
            if (!circle2.isParameterValid(s2)) {
                point.markInvalid();
                return;
            }

            Vector2D vector = circle2.toCoordinate(s2);

            // The same kind of check against circle1, through its own contains() test.
            if (!circle1.contains(vector)) {

                point.markInvalid();

                return;
            }

            point.setVector(vector);
        }
    }

    public boolean isParentsValid() {
        return circle1.isValid() && circle2.isValid();
    }

    public boolean isDepends(ICanvasObject object) {
        // True for either arc itself or for anything either arc depends on.
        return object == circle1 || object == circle2 || circle1.doesDependOn(object) || circle2.doesDependOn(object);
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D movement) {
        // Parent motion is returned unchanged.
        return movement;
    }


    public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) throws ObjectSubstitutionException {
        // When substituteParent reports no match, the fields and dependencies are left untouched.
        if (!substituteParent(oldObject, newObject)) {
            return false;
        }
        try {

            // Both fields are re-read by index rather than taken from newObject, since the
            // replaced parent may sit in either slot.
            circle1 = (IArcObject) getParentList().get(0);
            circle2 = (IArcObject) getParentList().get(1);

            ((PointObject) getControlledObject()).parentReplaced(oldObject, newObject);

            DependencyTracker this_tracker = ((PointObject) getControlledObject()).getDependencyTracker();
            DependencyTracker next_tracker = newObject.getDependencyTracker();
            DependencyTracker prev_tracker = oldObject.getDependencyTracker();

            this_tracker.removeDependency(DependencyType.SMART, prev_tracker);
            this_tracker.addDependency(DependencyType.SMART, next_tracker);

            return true;

        } catch (ClassCastException e) {
            // A replacement that is not an arc fails the cast and is reported as a substitution
            // error.
            throw new ObjectSubstitutionException((ICanvasObject) this, oldObject, newObject, e);
        }
    }


    public void setParent(int parentIndex, ICanvasObject newParent) throws ObjectSubstitutionException {

        // Taken before the replacement so that its tracker can still be unlinked.
        ICanvasObject oldParent = (ICanvasObject) getParentList().get(parentIndex);

        super.replaceParentAt(parentIndex, newParent);

        circle1 = (IArcObject) getParentList().get(0);
        circle2 = (IArcObject) getParentList().get(1);


        DependencyTracker this_tracker = ((PointObject) getControlledObject()).getDependencyTracker();
        DependencyTracker old_child_tracker = oldParent.getDependencyTracker();
        DependencyTracker new_child_tracker = newParent.getDependencyTracker();

        this_tracker.removeDependency(DependencyType.SMART, old_child_tracker);
        this_tracker.addDependency(DependencyType.SMART, new_child_tracker);


        ((PointObject) getControlledObject()).parentReplaced(oldParent, newParent);

    }

    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);

        // These keys match the ones read by the NodeReader constructor.
        writer.openChild("sign").putDouble(sign);
        writer.openChild("circle1").put(circle1);
        writer.openChild("circle2").put(circle2);
    }

    public void attach(ICanvasObject controlledObject) {
        // Non-point objects fail this cast.
        attach((PointObject) controlledObject);
    }
}
