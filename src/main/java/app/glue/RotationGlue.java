/*
 * Keeps a transformation object's affine transform set to a rotation defined by four points. The
 * angle is measured at angleCenter, from firstPoint to secondPoint, and the rotation is applied
 * about centerPoint. The points are registered as parents in a fixed order: first point, angle
 * center, second point, rotation center. getParentType, setParent, substitute and the setters all
 * rely on that index order to map parent slots back to fields. validate recomputes the rotation
 * and a formula label from the current point positions. substitute and setParent keep the fields
 * in step with the parent list and notify the controlled TransformationObject.
 */
package app.glue;

import sheet.ParentGlue;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;

//Четырехточечное вращение.
public class RotationGlue extends ParentGlue implements RotateGlue {
    //1 part.
    private IPointObject angleCenter;
    private IPointObject firstPoint;

    //2 part.
    private IPointObject secondPoint;
    /**
     * This is the pivot of the rotation, not the vertex of the measured angle; the vertex is
     * angleCenter.
     */
    private IPointObject centerPoint;

    /**
     * The parameter order (first, second, angle center, center) differs from the parent slot
     * order. Callers must not assume the two match.
     */
    public RotationGlue(IPointObject firstPoint, IPointObject secondPoint, IPointObject angleCenter, IPointObject centerPoint) {
        super("transformation-glue:rotation-4-points", false);

        this.firstPoint = firstPoint;
        this.angleCenter = angleCenter;
        this.secondPoint = secondPoint;
        this.centerPoint = centerPoint;

        // The order of these calls fixes the slots: 0 first point, 1 angle center, 2 second point,
        // 3 rotation center.
        addParent(firstPoint);
        addParent(angleCenter);
        addParent(secondPoint);
        addParent(centerPoint);
    }

    /**
     * The "center-point" key holds the angle vertex and "rotation-center" holds the pivot,
     * matching the keys written by save.
     */
    public RotationGlue(NodeReader reader) throws StorageException {
        super(reader, "transformation-glue:rotation-4-points");

        //1 part.
        firstPoint = (IPointObject) reader.getChild("first-point").getObject();
        angleCenter = (IPointObject) reader.getChild("center-point").getObject();

        //2 part.
        secondPoint = (IPointObject) reader.getChild("second-point").getObject();
        centerPoint = (IPointObject) reader.getChild("rotation-center").getObject();

        addParent(firstPoint);
        addParent(angleCenter);
        addParent(secondPoint);
        addParent(centerPoint);
    }

    /**
     * Slots 0 to 3 all take a point.
     */
    public Class getParentType(int ix) {
        if (ix < 4) {
            return IPointObject.class;
        }
        throw new IllegalArgumentException("Index should be < 4 but got " + ix);
    }

    public void validate() {
        // The controlled object must implement TransformableObject, or this cast fails.
        final TransformableObject obj = (TransformableObject) getControlledObject();
        final Vector2D v1 = firstPoint.getVector();      //point.
        final Vector2D vc1 = angleCenter.getVector();      //center point.
        final Vector2D vc2 = secondPoint.getVector();    //point.
        final Vector2D vc3 = centerPoint.getVector();    //center.

        // phi is the polar angle of the second arm minus that of the first arm, both taken by diff
        // against angleCenter. Swapping the first and second points therefore reverses the
        // direction of rotation.
        final Vector2D alpha = v1.diff(vc1);
        final double phi = vc2.diff(vc1).phi() - alpha.phi();
        // This writes into the object's transform in place through getTransformImpl.
        // AffineTransform.setToRotation with an anchor rotates about (vc3.x, vc3.y) rather than
        // the origin.
        obj.getTransformImpl().setToRotation(phi, vc3.x, vc3.y);
        // The label embeds point uids in the order: rotation center, first point, angle vertex,
        // second point.
        obj.setText(String.format(
                "<html><body><formula formula=\"__rot(%1s;rad(%2s;%3s;%4s))\"></body></html>",
                centerPoint.getUid(),
                firstPoint.getUid(),
                angleCenter.getUid(),
                secondPoint.getUid())
        );
    }

    /**
     * Returns true when obj is one of the four points, or when any non-null point depends on obj.
     */
    public boolean isDepends(ICanvasObject obj) {
        return (angleCenter == obj || (angleCenter != null && angleCenter.doesDependOn(obj)))
                || (firstPoint == obj || (firstPoint != null && firstPoint.doesDependOn(obj)))
                || (secondPoint == obj || (secondPoint != null && secondPoint.doesDependOn(obj)))
                || (centerPoint == obj || (centerPoint != null && centerPoint.doesDependOn(obj)));
    }

    /**
     * All four points must be set and each must report itself valid.
     */
    public boolean isParentsValid() {
        return angleCenter != null && firstPoint != null && secondPoint != null && centerPoint != null
                && angleCenter.isValid()
                && firstPoint.isValid()
                && secondPoint.isValid()
                && centerPoint.isValid();
    }

    /**
     * Movement of a parent point is never passed on to the controlled object.
     */
    public Vector2D transferMovement(ICanvasObject parent, Vector2D movement) {
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject from, ICanvasObject to) throws ObjectSubstitutionException {
        // Each listed combination is one where replacing from by to would turn the first point,
        // the angle vertex and the second point into the same object. Such a swap is refused
        // before anything changes.
        if ((firstPoint == from && angleCenter == to && secondPoint == to) ||
                (firstPoint == from && angleCenter == from && secondPoint == to) ||
                (firstPoint == from && angleCenter == to && secondPoint == from) ||
                (firstPoint == to && angleCenter == from && secondPoint == to) ||
                (firstPoint == from && angleCenter == to && secondPoint == from))
            throw new ObjectSubstitutionException(SketchpadResources.getString("error.substitute.angle-same-points"));

        // When the base class reports no substitution, the fields are left as they are.
        if (!substituteParent(from, to)) return false;
        try {
            // All four fields are re-read from the parent list, because the replaced object may
            // sit in any slot, or in several.
            this.firstPoint = (IPointObject) getParentList().get(0);
            this.angleCenter = (IPointObject) getParentList().get(1);
            this.secondPoint = (IPointObject) getParentList().get(2);
            this.centerPoint = (IPointObject) getParentList().get(3);
            ((TransformationObject) getControlledObject()).parentReplaced(from, to);
            return true;
        } catch (ClassCastException e) {
            // A replacement that is not a point shows up here as a ClassCastException and is
            // rethrown as a substitution error.
            throw new ObjectSubstitutionException((ICanvasObject) this, from, to, e);
        }
    }

    @Override
    public void setParent(int ix, ICanvasObject obj) throws ObjectSubstitutionException {
        // The base list is updated first. The previous occupant it returns is what parentReplaced
        // receives.
        final ICanvasObject old = super.replaceParentAt(ix, obj);
        switch (ix) {
            case 0:
                this.firstPoint = (IPointObject) obj;
                break;
            case 1:
                this.angleCenter = (IPointObject) obj;
                break;
            case 2:
                this.secondPoint = (IPointObject) obj;
                break;
            case 3:
                this.centerPoint = (IPointObject) obj;
                break;
            default:
                throw new IllegalArgumentException("Illegal index:" + ix);
        }
        ((TransformationObject) getControlledObject()).parentReplaced(old, obj);
    }

    public Vector2D move(Vector2D direction) {
        ((IComponentObject) getControlledObject()).shiftLocation(direction);
        return direction;
    }

    @Override
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        // These keys must stay in step with the ones read by the NodeReader constructor.
        writer.openChild("first-point").put(firstPoint);
        writer.openChild("center-point").put(angleCenter);

        writer.openChild("second-point").put(secondPoint);
        writer.openChild("rotation-center").put(centerPoint);
    }

    public IPointObject getAngleCenterPoint() {
        return angleCenter;
    }

    /**
     * Each setter delegates to setParent with the slot index from the addParent order, so the
     * field and the parent list change together.
     */
    public void setAngleCenterPoint(IPointObject altitudeCenterPoint) {
        setParent(1, altitudeCenterPoint);
    }

    public IPointObject getFirstPoint() {
        return firstPoint;
    }

    public void setFirstPoint(IPointObject secondAltitudePoint) {
        setParent(0, secondAltitudePoint);
    }

    public IPointObject getSecondPoint() {
        return secondPoint;
    }

    public void setSecondPoint(IPointObject secondAltitudePoint) {
        setParent(2, secondAltitudePoint);
    }

    public IPointObject getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(IPointObject secondAltitudePoint) {
        setParent(3, secondAltitudePoint);
    }
}
