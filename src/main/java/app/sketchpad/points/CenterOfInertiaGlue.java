/*
 * Places a point at the weighted average of its parent points. Weights are kept in an array
 * parallel to the parent list, index for index. validate sums each coordinate times its weight and
 * divides by the total weight. save writes both lists so the reader constructor can rebuild them
 * in the same order.
 */
package app.sketchpad.points;

import java.util.ArrayList;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.ParentGlue;

/**
 * Точка - центр масс точек-родителей с весами: sum(w[i]*p[i]) / sum(w[i]).
 */
public class CenterOfInertiaGlue extends ParentGlue<PointObject> {
    private final double[] weights;

    public CenterOfInertiaGlue(IPointObject[] points, double[] weights) {
        super("point-glue:center-of-inertia");
        if (points.length != weights.length)
            throw new IllegalArgumentException("Points and weights should have the same length");
        // Cloned, so later changes to the caller's array don't move the point.
        this.weights = weights.clone();
        for (int i = 0; i < points.length; i++) {
            addParent(points[i]);
        }
    }

    public CenterOfInertiaGlue(NodeReader reader) throws StorageException {
        super(reader, "point-glue:center-of-inertia");
        List points = (List) reader.getChild("points").getObject();
        List weightList = (List) reader.getChild("weights").getObject();
        weights = new double[weightList.size()];
        for (int i = 0; i < weights.length; i++) {
            // Stored weights may be any Number and are read as doubles.
            weights[i] = ((Number) weightList.get(i)).doubleValue();
        }
        for (Object point : points) {
            addParent((ICanvasObject) point);
        }
    }

    public Class getParentType(int index) {
        // The number of weights sets the number of parent slots.
        if (index >= 0 && index < weights.length) {
            return IPointObject.class;
        }
        throw new IllegalArgumentException("Index can be <" + weights.length + " but got " + index);
    }

    public void validate() {
        PointObject point = getControlledObject();
        double x = 0, y = 0, mass = 0;
        // Example: (0, 0) with weight 1 and (4, 2) with weight 3 give x = 12, y = 6 and mass = 4,
        // so the point lands at (3, 1.5). Negative weights are accepted.
        for (int i = 0; i < weights.length; i++) {
            Vector2D v = ((IPointObject) getParentList().get(i)).getVector();
            x += v.x * weights[i];
            y += v.y * weights[i];
            mass += weights[i];
        }
        // A zero total, for example weights 1 and -1, leaves the average undefined, so the point
        // is marked invalid.
        if (mass == 0) {
            point.markInvalid();
            return;
        }
        point.setVector(new Vector2D(x / mass, y / mass));
    }

    public boolean isParentsValid() {
        for (ICanvasObject object : getParentList())
            if (!object.isValid())
                return false;
        return true;
    }

    public boolean isDepends(ICanvasObject object) {
        // The glue depends on the object if it is a parent, or if any parent depends on it further
        // down the chain.
        for (ICanvasObject parent : getParentList())
            if (parent == object || parent.doesDependOn(object))
                return true;
        return false;
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D movement) {
        // A parent's movement is passed on unchanged.
        return movement;
    }

    public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) throws ObjectSubstitutionException {
        // The controlled point is notified only when a parent was actually replaced.
        if (!substituteParent(oldObject, newObject)) {
            return false;
        }
        getControlledObject().parentReplaced(oldObject, newObject);
        return true;
    }

    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        List weightList = new ArrayList(weights.length);
        for (double weight : weights) {
            // Weights are boxed to Double so that the writer gets a list, matching the list the
            // reader constructor reads.
            weightList.add(weight);
        }
        writer.openChild("points").put(parents);
        writer.openChild("weights").put(weightList);
    }
}
