/*
 * Glue that drives a polygon's vertices from a list of point objects. It keeps those points as its
 * parents and also, in the same order, in a parallel list; on validate it copies their current
 * vectors into the controlled FilledPolygonObject. Substitution keeps both lists aligned by index
 * and tells the polygon which parent was replaced.
 */
package app.polygon;

import sheet.ParentGlue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public class PointsGlueBase extends ParentGlue {

    public PointsGlueBase(String name, List parents) {
        super(name);
        // Each point is both registered as a parent and appended to points, so index i names the
        // same object in both lists.
        for (Iterator it = parents.iterator(); it.hasNext();) {
            final IPointObject parent = (IPointObject) it.next();
            addParent(parent);
            points.add(parent);
        }
    }

    /**
     * Field initializers run after super(...) but before the rest of either constructor body, so
     * this list already exists when the loops fill it.
     */
    protected List points = new ArrayList();

    public PointsGlueBase(NodeReader node, String name) throws StorageException {
        super(node, name);
        NodeReader points_child = node.getChild("points");
        List points_list = (List) points_child.getObject();
        for (Iterator it = points_list.iterator(); it.hasNext();) {
            IPointObject point = (IPointObject) it.next();
            points.add(point);
            addParent(point);
        }
    }

    public Class getParentType(int index) {
        if (index >= 0 && index < points.size()) return IPointObject.class;
        // Valid indexes are 0 to size-1; with three points, index 3 or -1 throws.
        throw new IllegalArgumentException("Index should be >=0 && <" + points.size() + ", but got " + index);
    }

    public boolean isDepends(ICanvasObject parent) {
        for (Iterator it = points.iterator(); it.hasNext();) {
            IPointObject pt = (IPointObject) it.next();
            // Either identity with a point or any dependency of a point on parent counts.
            if (pt == parent || pt.doesDependOn(parent)) return true;
        }
        return false;
    }


    public boolean isParentsValid() {
        for (Iterator it = points.iterator(); it.hasNext();) {
            IPointObject pt = (IPointObject) it.next();
            if (!pt.isValid()) return false;
        }
        return true;
    }


    public void validate() {
        // A fresh list on each call, passed to setPoints, which copies it into the polygon's own
        // list.
        List pts = new ArrayList();
        for (Iterator it = points.iterator(); it.hasNext();) {
            IPointObject pt = (IPointObject) it.next();
            pts.add(pt.getVector());
        }
        ((FilledPolygonObject) getControlledObject()).setPoints(pts);
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D delta) {
        // Movement passes through unchanged.
        return delta;
    }

    public boolean substitute(ICanvasObject subj, ICanvasObject ref) throws ObjectSubstitutionException {
        // When substituteParent declines, the points list is left as it was and false is returned.
        if (!this.substituteParent(subj, ref)) return false;
        IPointObject ref_point = (IPointObject) ref;
        int index = points.indexOf(subj);
        points.set(index, ref_point);
        ((FilledPolygonObject) getControlledObject()).parentReplaced(subj, ref);
        return true;
    }

    @Override
    public void setParent(int index, ICanvasObject substituter) throws ObjectSubstitutionException {
        // Captured before the replacement so that the polygon is told both the old parent and the
        // new one.
        ICanvasObject replaced = (ICanvasObject) this.getParentList().get(index);
        super.replaceParentAt(index, substituter);
        points.set(index, (IPointObject) substituter);
        ((FilledPolygonObject) getControlledObject()).parentReplaced(replaced, substituter);
    }

    @Override
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        NodeWriter points_writer = writer.openChild("points");
        // Written under "points", the child that the reading constructor loads.
        points_writer.put(points);
    }

}
