/*
 * Places a point at a chosen crossing of two locus curves, picked by its index in a fixed scan
 * order. validate() walks the nodes of the first locus as a chain of segments and asks the second
 * locus for crossings on each one, counting until it reaches the requested index. rootsNumber()
 * runs the same walk to get the total, so valid indexes run from 0 to that total minus one. Each
 * locus gets one SMART link, added in attach(), removed in detach() and moved by substitute() and
 * setParent().
 */
package app.sketchpad.points;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import locus.Locus;
import locus.NodeView;
import locus2.LocusObject;
import sheet.ParentGlue;

public class LocusesIntersectionGlue extends ParentGlue implements IMovableGlue {
    private LocusObject locus1;
    private LocusObject locus2;
    /**
     * Zero-based index into the crossings, in the order validate() meets them.
     */
    private int rootNumber;

    public LocusesIntersectionGlue(LocusObject curve1, LocusObject curve2, int rootNumber) {
        super("point-glue:locuses-intersection");
        addParent(curve1);
        addParent(curve2);
        this.locus1 = curve1;
        this.locus2 = curve2;
        this.rootNumber = rootNumber;
    }

    public LocusesIntersectionGlue(NodeReader reader) throws StorageException {
        super(reader, "point-glue:locuses-intersection");
        locus1 = (LocusObject) reader.getChild("curve1").getObject();
        locus2 = (LocusObject) reader.getChild("curve2").getObject();
        // Defaults to the first crossing when no "root-number" entry was saved.
        rootNumber = reader.getChild("root-number").getInt(0);

        addParent(locus1);
        addParent(locus2);
    }

    public void attach(PointObject controlledObject) {
        super.attach(controlledObject);

        DependencyTracker this_tracker = controlledObject.getDependencyTracker();
        DependencyTracker locus1Tracker = locus1.getDependencyTracker();
        DependencyTracker locus2Tracker = locus2.getDependencyTracker();

        this_tracker.addDependency(DependencyType.SMART, locus1Tracker);
        this_tracker.addDependency(DependencyType.SMART, locus2Tracker);
    }

    public void detach() {
        DependencyTracker this_tracker = ((PointObject) getControlledObject()).getDependencyTracker();
        DependencyTracker locus1Tracker = locus1.getDependencyTracker();
        DependencyTracker locus2Tracker = locus2.getDependencyTracker();

        // Unlinked before super.detach(), matching the two links added in attach().
        this_tracker.removeDependency(DependencyType.SMART, locus1Tracker);
        this_tracker.removeDependency(DependencyType.SMART, locus2Tracker);

        super.detach();
    }

    public LocusObject getLocus1() {
        return locus1;
    }

    public LocusObject getLocus2() {
        return locus2;
    }

    public void setLocus1(LocusObject curve) {
        // setParent keeps the cached field, the dependency link and the point's notification in
        // step.
        setParent(0, (LocusObject) curve);
    }

    public void setLocus2(LocusObject curve) {
        setParent(1, (LocusObject) curve);
    }

    public int getRootNumber() {
        return rootNumber;
    }

    public void setRootNumber(int rootNumber) {
        this.rootNumber = rootNumber;
        // The point is recomputed for the new index on its next validate().
        invalidateControlled();
    }

    public Class getParentType(int index) {
        if (index == 0 || index == 1) {
            return LocusObject.class;
        }
        throw new IllegalArgumentException("Only indexes 0,1 (locuses) allowed, but " + index + " given");
    }

    public void validate() {
        PointObject point = (PointObject) getControlledObject();

        Locus curve1 = locus1.getCurve();
        Locus curve2 = locus2.getCurve();

        // The scan starts at the head and follows getPrevious(), so indexes count from the head
        // end.
        NodeView curve1nv = curve1.getHead();

        NodeView prevNv = null;

        int rootN = 0;

        // If the chain ends before the count passes rootNumber, the loop falls through to
        // markInvalid(). This includes a locus with fewer than two nodes, which forms no segment.
        while (curve1nv != null) {
            // The first node only seeds prevNv; each later node closes one segment from prevNv to
            // curve1nv.
            if (prevNv != null) {
                Vector2D p1 = prevNv.getPoint();
                Vector2D p2 = curve1nv.getPoint();

                // Crossings of the second locus with this one segment; the array may be empty.
                Vector2D[] roots = curve2.roots(p1, p2);

                // Cumulative count check. Take rootNumber 3 with segments giving 2, 0 and 3
                // crossings: rootN is 2 after the first segment and still 2 after the second. On
                // the third, 2 + 3 = 5 > 3, so it picks roots[3 − 2] = roots[1].
                if (rootN + roots.length > rootNumber) {
                    point.setVector(roots[rootNumber - rootN]);
                    return;
                } else {
                    rootN += roots.length;
                }
            }

            prevNv = curve1nv;
            curve1nv = curve1nv.getPrevious();
        }
        //если нет пересечения
        point.markInvalid();
    }

    // вычислить число точек пересечения двух кривых
    public static int rootsNumber(LocusObject curve1, LocusObject curve2) {
        // Same traversal as validate() but without stopping, so the result bounds the indexes
        // validate() can reach. Argument order matters: curve1's nodes are walked and curve2 is
        // queried, as in validate().
        Locus locus1 = curve1.getCurve();
        Locus locus2 = curve2.getCurve();

        NodeView curve1nv = locus1.getHead();

        int rootN = 0;

        NodeView prevNv = null;

        while (curve1nv != null) {
            if (prevNv != null) {
                Vector2D p1 = prevNv.getPoint();
                Vector2D p2 = curve1nv.getPoint();

                Vector2D[] roots = locus2.roots(p1, p2);

                rootN += roots.length;
            }

            prevNv = curve1nv;
            curve1nv = curve1nv.getPrevious();
        }

        return rootN;
    }

    public boolean isParentsValid() {
        return locus1.isValid() && locus2.isValid();
    }

    public boolean isDepends(ICanvasObject object) {
        return object == locus1 || object == locus2 || locus1.doesDependOn(object) || locus2.doesDependOn(object);
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D movement) {
        // Parent motion and drags both return the movement unchanged; neither changes rootNumber.
        return movement;
    }

    public Vector2D move(Vector2D movement) {
        return movement;
    }


    public boolean substitute(ICanvasObject oldChild, ICanvasObject newChild) throws ObjectSubstitutionException {
        if (!substituteParent(oldChild, newChild)) {
            return false;
        }
        try {

            // Both fields are re-read, since the replaced parent may sit at either index.
            locus1 = (LocusObject) getParentList().get(0);
            locus2 = (LocusObject) getParentList().get(1);

            ((PointObject) getControlledObject()).parentReplaced(oldChild, newChild);

            DependencyTracker this_tracker = ((PointObject) getControlledObject()).getDependencyTracker();
            DependencyTracker next_tracker = newChild.getDependencyTracker();
            DependencyTracker prev_tracker = oldChild.getDependencyTracker();

            this_tracker.removeDependency(DependencyType.SMART, prev_tracker);
            this_tracker.addDependency(DependencyType.SMART, next_tracker);

            return true;

        } catch (ClassCastException e) {
            // A replacement that is not a LocusObject fails the cast and is reported as a
            // substitution error.
            throw new ObjectSubstitutionException((ICanvasObject) this, oldChild, newChild, e);
        }
    }

    public void setParent(int parentIndex, ICanvasObject newParent) throws ObjectSubstitutionException {

        // Captured before replaceParentAt so that its tracker can be unlinked.
        ICanvasObject oldParent = (ICanvasObject) getParentList().get(parentIndex);

        super.replaceParentAt(parentIndex, newParent);


        locus1 = (LocusObject) getParentList().get(0);
        locus2 = (LocusObject) getParentList().get(1);


        DependencyTracker this_tracker = ((PointObject) getControlledObject()).getDependencyTracker();
        DependencyTracker old_child_tracker = oldParent.getDependencyTracker();
        DependencyTracker new_child_tracker = newParent.getDependencyTracker();

        this_tracker.removeDependency(DependencyType.SMART, old_child_tracker);
        this_tracker.addDependency(DependencyType.SMART, new_child_tracker);


        ((PointObject) getControlledObject()).parentReplaced(oldParent, newParent);
    }

    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);

        writer.openChild("curve1").put(locus1);
        writer.openChild("curve2").put(locus2);
        // These keys match the ones read by the reader constructor.
        writer.openChild("root-number").putInt(rootNumber);
    }

    public void attach(ICanvasObject controlledObject) {
        attach((PointObject) controlledObject);
    }
}
