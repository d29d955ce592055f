/*
 * Positions a point at a given fraction along a line object. validate() always sets the point from
 * toCoordinate(parameter) and never marks it invalid. move() and transferMovement() return the
 * movement unchanged and leave the parameter alone. substitute() reports the change through
 * hierarchyChanged() rather than by editing dependency trackers.
 */
package app.sketchpad.points;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.ParentGlue;

public class MiddlePointGlue extends ParentGlue implements IMovableGlue {
    private ILineObject segment;
    /**
     * Only the reader constructor relies on this 0.5, when no "parameter" entry was saved.
     */
    private double parameter = 0.5;

    public MiddlePointGlue(ILineObject otrezok, double parameter) {
        super("point-glue:middle");
        addParent(otrezok);
        this.parameter = parameter;
        this.segment = otrezok;
    }

    public MiddlePointGlue(NodeReader reader) throws StorageException {
        super(reader, "point-glue:middle");
        // The segment is stored under the "otrezok" key, matching save().
        Object obj = reader.getChild("otrezok").getObject();
        segment = (ILineObject) obj;
        addParent(segment);
        parameter = reader.getChild("parameter").getDoubleOr(parameter);
    }

    public ILineObject getOtrezok() {
        return segment;
    }

    public void setOtrezok(ILineObject point) {
        // Goes through setParent so that the point is notified of the change.
        setParent(0, (ILineObject) point);
    }

    public Class getParentType(int index) {
        if (index == 0) {
            return ILineObject.class;
        }
        throw new IllegalArgumentException("Index can be 0 but got " + index);
    }

    /**
     * There is no range check: any parameter is handed to the line's toCoordinate as it is.
     */
    public void validate() {

        ((PointObject) getControlledObject()).setVector(getOtrezok().toCoordinate(parameter));
    }

    public boolean isParentsValid() {
        return segment.isValid();
    }

    public boolean isDepends(ICanvasObject object) {
        return (object == segment) || segment.doesDependOn(object);
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D movement) {
        return movement;
    }

    public Vector2D move(Vector2D movement) {

        return movement;
    }

    public boolean substitute(ICanvasObject oldChild, ICanvasObject newChild) throws ObjectSubstitutionException {
        if (!substituteParent(oldChild, newChild)) {
            return false;
        }

        segment = (ILineObject) getParentList().get(0);

        hierarchyChanged(getControlledObject(), oldChild, newChild);
        return true;
    }

    public void setParent(int parentIndex, ICanvasObject newParent) throws ObjectSubstitutionException {

        // Captured before replaceParentAt so that the point can be told which parent left.
        ICanvasObject oldParent = (ICanvasObject) getParentList().get(parentIndex);

        super.replaceParentAt(parentIndex, newParent);


        segment = (ILineObject) getParentList().get(0);

        ((PointObject) getControlledObject()).parentReplaced(oldParent, newParent);
    }

    public double getParameter() {
        return parameter;
    }

    public void setParameter(double parameter) {
        this.parameter = parameter;
        // The new fraction applies when the point is next validated.
        invalidateControlled();
    }


    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);

        writer.openChild("otrezok").put(segment);
        writer.openChild("parameter").putDouble(parameter);
    }
}
