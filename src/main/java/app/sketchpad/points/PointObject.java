/*
 * Point whose position is a single Vector2D field, saved and loaded as the "vector" child next to
 * the superclass data. getVector runs validate before it returns the field. setVector stores the
 * new value, calls markInvalid when that value is null, and then calls invalidate in every case.
 */
package app.sketchpad.points;

import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.PointStyle;

import sketchpad.model.geom.AbstractLabelableGeomObject;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

/**
 * Точка на чертеже. Положение точки задаёт её glue (свободная точка, точка на кривой, пересечение и т.п.).
 */
public class PointObject extends AbstractLabelableGeomObject implements IPointObject {
    private Vector2D vector;

    public PointObject(PointComponent owner, String uid, PointStyle style, EditableItem restriction, Vector2D position) {
        super(owner, "point", "Point", uid, "", style, restriction);
        this.vector = position;
    }

    public PointObject(PointComponent owner, NodeReader in) throws StorageException {
        super(owner, "point", "Point", in);
        // The reader constructor takes the position straight from the stored child, while the
        // other constructor also accepts null, which copyObject in PointComponent passes.
        vector = (Vector2D) in.getChild("vector").getObject();
    }

    public void stickLabel(ILabelObject label, Vector2D hint, double distance) {
        label.setGlue(new PointLabelGlue(this, hint, distance));
    }

    public Vector2D getVector() {
        validate();
        return vector;
    }

    public void setVector(Vector2D vector) {
        this.vector = vector;
        if (vector == null)
            markInvalid();
        invalidate();
    }

    public void save(NodeWriter out) throws StorageException {
        super.save(out);
        out.openChild("vector").put(vector);
    }
}
