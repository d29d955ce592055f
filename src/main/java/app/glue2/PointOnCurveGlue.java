/*
 * Pins a text component at a polar offset from a point. The origin is the point shifted by
 * distance in the direction given by angle, and validate recomputes it whenever the point or the
 * offset changes. Dragging the component turns its new position back into an angle and a distance,
 * so the offset stays relative to the point. Replacing the parent through setPoint, setParent or
 * substitute rereads the point from the parent list and tells the component which parent was
 * replaced.
 */
package app.glue2;

import sheet.ParentGlue;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.BaseTextComponent;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public class PointOnCurveGlue extends ParentGlue implements IMovableGlue {
    private IPointObject point;
    // angle is a fraction of a full turn
    private double angle = 0.5;
    /**
     * With the default distance of 0, the component sits exactly on the point whatever the angle.
     */
    private double distance = 0;

    public PointOnCurveGlue(IPointObject point) {
        super("component-glue:point-on-curve");
        addParent(point);
        this.point = point;
    }

    public PointOnCurveGlue(NodeReader reader) throws StorageException {
        super(reader, "component-glue:point-on-curve");
        point = (IPointObject) reader.getChild("point").getObject();
        addParent(point);
        // The field initializers have already run by this point, so missing children fall back to
        // 0.5 and 0.
        angle = reader.getChild("angle").getDoubleOr(angle);
        distance = reader.getChild("distance").getDoubleOr(distance);
    }

    public IPointObject getPoint() {
        return point;
    }

    /**
     * Goes through setParent, so the component is notified like any other parent change.
     */
    public void setPoint(IPointObject point) {
        setParent(0, point);
    }

    public Class getParentType(int index) {
        if (index == 0) return IPointObject.class;
        throw new IllegalArgumentException("Index can be 0 but got " + index);
    }

    public void validate() {
        ((BaseTextComponent) getControlledObject()).setOrigin(getLocation());
    }

    private Vector2D getLocation() {
        Vector2D p = point.getVector();
        // Angle 0 points along +y and 0.25 along +x. Example: point (0, 0), angle 0.25 and
        // distance 10 give (10, 0), apart from the rounding of the cosine.
        return new Vector2D(p.x + distance * Math.sin(2 * Math.PI * angle), p.y + distance * Math.cos(2 * Math.PI * angle));
    }

    public boolean isParentsValid() {
        return point.isValid();
    }

    public boolean isDepends(ICanvasObject obj) {
        return obj == point || point.doesDependOn(obj);
    }

    /**
     * Point movement is not passed on as a shift; validate places the component from the current
     * point instead.
     */
    public Vector2D transferMovement(ICanvasObject parent, Vector2D vector) {
        return Vector2D.ZERO;
    }

    public Vector2D move(Vector2D moveVector) {
        BaseTextComponent obj = (BaseTextComponent) getControlledObject();
        Vector2D p = point.getVector();
        Vector2D source = obj.getOrigin();
        Vector2D target = source.translate(moveVector);
        // The polar angle in radians is divided by 2π to store it as a fraction of a turn.
        // setAngle and setDistance each invalidate the component.
        setAngle(target.diff(p).phi() / 2.0 / Math.PI);
        setDistance(target.distance(p));
        // The movement actually applied, as new location minus old origin, is returned to the
        // caller.
        return getLocation().diff(source);
    }

    @Override
    public void setParent(int index, ICanvasObject parent) throws ObjectSubstitutionException {
        ICanvasObject prevParent = (ICanvasObject) getParentList().get(index);
        replaceParentAt(index, parent);
        point = (IPointObject) getParentList().get(0);
        ((BaseTextComponent) getControlledObject()).parentReplaced(prevParent, parent);
    }

    public boolean substitute(ICanvasObject prevParent, ICanvasObject newParent) throws ObjectSubstitutionException {
        if (!substituteParent(prevParent, newParent)) return false;
        point = (IPointObject) getParentList().get(0);
        ((BaseTextComponent) getControlledObject()).parentReplaced(prevParent, newParent);
        return true;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
        invalidateControlled();
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
        invalidateControlled();
    }

    @Override
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        writer.openChild("point").put(point);
        writer.openChild("angle").putDouble(angle);
        writer.openChild("distance").putDouble(distance);
    }
}
