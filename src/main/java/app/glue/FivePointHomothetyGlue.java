/*
 * Builds a homothety, a scaling about a center point, and writes it into the controlled
 * transformation object's affine transform. The scale ratio is the distance from point1 to point2
 * divided by the distance from point3 to point4. The five points are kept both in named fields and
 * in the inherited parent list, in the order point1, point2, point3, point4, center. substitute
 * and setParent re-read the fields from that list so the two stay in step. Each call to validate
 * rebuilds the matrix and the formula text from the current point positions.
 */
package app.glue;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.ParentGlue;

/**
 * Склейка для хранения данных о гомотетии определяемой пятью точками
 */
public class FivePointHomothetyGlue extends ParentGlue implements HomothetyGlue {

    private IPointObject point1;
    private IPointObject point2;
    private IPointObject point3;
    private IPointObject point4;
    private IPointObject center;


    public FivePointHomothetyGlue(IPointObject point1, IPointObject point2, IPointObject point3, IPointObject point4, IPointObject center) {
        // The type string is the same key that TransformationComponent.load matches to rebuild
        // this class from storage.
        super("transformation-glue:homothety-5-points", false);
        this.point1 = point1;
        this.point2 = point2;
        this.point3 = point3;
        this.point4 = point4;
        this.center = center;
        // The order of these calls fixes the parent indices used by getParentType, substitute and
        // setParent: 0 to 3 are point1 to point4, and 4 is the center.
        addParent(point1);
        addParent(point2);
        addParent(point3);
        addParent(point4);
        addParent(center);
    }

    public FivePointHomothetyGlue(NodeReader source) throws StorageException {
        super(source, "transformation-glue:homothety-5-points", false);
        // The child names read here are the ones save writes, so the two must change together.
        point1 = (IPointObject) source.getChild("point1").getObject();
        point2 = (IPointObject) source.getChild("point2").getObject();
        point3 = (IPointObject) source.getChild("point3").getObject();
        point4 = (IPointObject) source.getChild("point4").getObject();
        center = (IPointObject) source.getChild("center").getObject();

        addParent(point1);
        addParent(point2);
        addParent(point3);
        addParent(point4);
        addParent(center);
    }

    public Class getParentType(int i) {
        // Only the upper bound is checked, so every index below 5 is reported as a point slot.
        if (i < 5) {
            return IPointObject.class;
        }
        throw new IllegalArgumentException("Index should be < 5 but got " + i);
    }

    public void validate() {
        TransformationObject ctrl = (TransformationObject) getControlledObject();
        // If any point is missing, the transform is left as it was and the controlled object is
        // only marked invalid.
        if (point1 == null || point2 == null || point3 == null || point4 == null || center == null) {
            ctrl.markInvalid();
            return;
        }
        Vector2D p1 = point1.getVector();
        Vector2D p2 = point2.getVector();
        Vector2D p3 = point3.getVector();
        Vector2D p4 = point4.getVector();
        Vector2D c = center.getVector();
        double d34 = p3.distance(p4);
        // If points 3 and 4 coincide exactly, the ratio would divide by zero, so the object is
        // marked invalid instead.
        if (d34 == 0) {
            ctrl.markInvalid();
            return;
        }
        // Example: with |p1p2| = 6 and |p3p4| = 2, lambda = 3.
        double lambda = p1.distance(p2) / d34;
        AffineTransform t = ctrl.getTransformImpl();
        // The three steps compose to x -> c + lambda(x - c): the transform first moves c to the
        // origin, then scales, then moves back. Example: c = (1,1), lambda = 3 and point (2,1)
        // give (4,1).
        t.setToIdentity();
        t.translate(c.x, c.y);
        t.scale(lambda, lambda);
        t.translate(-c.x, -c.y);
        // The formula names the points by uid rather than by coordinates, so it describes the
        // construction instead of the current numbers.
        ctrl.setText(String.format("<html><body><formula formula=\"__hom(%1$s;dist(%2$s; %3$s)/dist(%4$s; %5$s) )\"></body></html>",
                center.getUid(), point1.getUid(), point2.getUid(), point3.getUid(), point4.getUid()));
    }

    public boolean isDepends(ICanvasObject canvasObject) {
        // Because && binds tighter than ||, each doesDependOn call is guarded by its own null
        // check. The method is true if the object is one of the five points or if any of them
        // depends on it.
        return point1 == canvasObject || point1 != null && point1.doesDependOn(canvasObject) || point2 == canvasObject ||
                point2 != null && point2.doesDependOn(canvasObject) || point3 == canvasObject ||
                point3 != null && point3.doesDependOn(canvasObject) || point4 == canvasObject ||
                point4 != null && point4.doesDependOn(canvasObject) || center == canvasObject ||
                center != null && center.doesDependOn(canvasObject);
    }

    public boolean isParentsValid() {
        return point1 != null && point2 != null && point3 != null && point4 != null && center != null &&
                point1.isValid() && point2.isValid() && point3.isValid() && point4.isValid() && center.isValid();
    }

    public Vector2D transferMovement(ICanvasObject obj, Vector2D delta) {
        // Movement of a parent is not passed on to this glue.
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject oldObj, ICanvasObject newObj) throws ObjectSubstitutionException {
        // When substituteParent reports no change, the fields are left untouched.
        if (!substituteParent(oldObj, newObj)) {
            return false;
        }
        try {
            // All five fields are reloaded because this method does not know which slot held
            // oldObj.
            point1 = (IPointObject) getParentList().get(0);
            point2 = (IPointObject) getParentList().get(1);
            point3 = (IPointObject) getParentList().get(2);
            point4 = (IPointObject) getParentList().get(3);
            center = (IPointObject) getParentList().get(4);
            ((TransformationObject) getControlledObject()).parentReplaced(oldObj, newObj);
            return true;
        } catch (ClassCastException e) {
            throw new ObjectSubstitutionException((ICanvasObject) this, oldObj, newObj, e);
        }
    }

    @Override
    public void setParent(int ind, ICanvasObject obj) throws ObjectSubstitutionException {
        // The result of replaceParentAt is passed to the controlled object as the replaced parent.
        ICanvasObject old = super.replaceParentAt(ind, obj);
        switch (ind) {
            case 0:
                point1 = (IPointObject) obj;
                break;
            case 1:
                point2 = (IPointObject) obj;
                break;
            case 2:
                point3 = (IPointObject) obj;
                break;
            case 3:
                point4 = (IPointObject) obj;
                break;
            case 4:
                center = (IPointObject) obj;
                break;
            default:
                throw new IllegalArgumentException("Illegal index:" + ind);
        }
        ((TransformationObject) getControlledObject()).parentReplaced(old, obj);
    }

    /**
     * The whole delta is applied to the controlled object's location and returned as the movement
     * taken.
     */
    public Vector2D move(Vector2D delta) {
        ((IComponentObject) getControlledObject()).shiftLocation(delta);
        return delta;
    }


    /**
     * сохранить
     */
    @Override
    public void save(NodeWriter output) throws StorageException {
        super.save(output);
        output.openChild("point1").put(point1);
        output.openChild("point2").put(point2);
        output.openChild("point3").put(point3);
        output.openChild("point4").put(point4);
        output.openChild("center").put(center);
    }

    public IPointObject getPoint1() {
        return point1;
    }

    /**
     * Each setter goes through setParent, so the parent list, the field and the controlled
     * object's notification change together.
     */
    public void setPoint1(IPointObject point1) {
        setParent(0, point1);
    }

    public IPointObject getPoint2() {
        return point2;
    }

    public void setPoint2(IPointObject point2) {
        setParent(1, point2);
    }

    public IPointObject getPoint3() {
        return point3;
    }

    public void setPoint3(IPointObject point3) {
        setParent(2, point3);
    }

    public IPointObject getPoint4() {
        return point4;
    }

    public void setPoint4(IPointObject point4) {
        setParent(3, point4);
    }

    public IPointObject getCenter() {
        return center;
    }

    public void setCenter(IPointObject center) {
        setParent(4, center);
    }

}
