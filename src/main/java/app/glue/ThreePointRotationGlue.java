/*
 * Rotates a figure about a fixed rotationCenter vector, which is stored as a value and is not a
 * parent. The angle is measured at angleCenterPoint, from the direction of firstPoint to the
 * direction of secondPoint. The three points are parents in the order firstPoint,
 * angleCenterPoint, secondPoint (indices 0, 1, 2). substitute and setParent reload all three
 * fields from that list. validate recomputes the rotation from the current point positions on each
 * call. setRotationCenter stores the new vector directly and invalidates the controlled object,
 * since the center is not a parent.
 */
package app.glue;

import rus.sketchpad.global.SketchpadResources;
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
 * Описывает склейку, для построения образа фигуры при повороте<br>
 * Поворот происходит относительно фиксированной точки на угол, заданный тремя другими точками
 */
public class ThreePointRotationGlue extends ParentGlue implements RotateGlue {
    /* первая точка для задания угла поворота */
    private IPointObject firstPoint;
    /* вторая точка для задания угла поворота (центр угла поворота) */
    private IPointObject angleCenterPoint;
    /* третья точка для задания угла поворота */
    private IPointObject secondPoint;
    /* центр поворота(фиксированная точка) */
    private Vector2D rotationCenter;


    /**
     * The argument order differs from the parent order: the second argument becomes parent 2 and
     * the third, the vertex, becomes parent 1.
     */
    public ThreePointRotationGlue(IPointObject first, IPointObject second, IPointObject center, Vector2D rotationCenter) {
        super("transformation-glue:rotation-3-points");
        this.firstPoint = first;
        this.angleCenterPoint = center;
        this.secondPoint = second;
        this.rotationCenter = rotationCenter;
        addParent(first);
        addParent(center);
        addParent(second);
    }

    public ThreePointRotationGlue(NodeReader source) throws StorageException {
        super(source, "transformation-glue:rotation-3-points");
        this.firstPoint = (IPointObject) source.getChild("first-point").getObject();
        this.angleCenterPoint = (IPointObject) source.getChild("center-point").getObject();
        this.secondPoint = (IPointObject) source.getChild("second-point").getObject();
        // The rotation center is restored as a stored object of its own, not as a parent.
        this.rotationCenter = (Vector2D) source.getChild("rotation-center").getObject();
        addParent(firstPoint);
        addParent(angleCenterPoint);
        addParent(secondPoint);
    }

    public Class getParentType(int i) {
        // Indices 0 to 2 are point slots.
        if (i < 3) {
            return IPointObject.class;
        }
        throw new IllegalArgumentException("Index should be < 4 but got " + i);
    }

    public void validate() {
        TransformableObject ctrl = (TransformableObject) getControlledObject();
        Vector2D p1 = firstPoint.getVector();
        Vector2D p2 = angleCenterPoint.getVector();
        Vector2D p3 = secondPoint.getVector();
        // e1 and e2 are taken relative to the angle's vertex, and dif is the difference of their
        // phi values. Example: e1 at phi 0 and e2 at phi π/2 give dif = π/2, a quarter turn.
        Vector2D e1 = p1.diff(p2);
        Vector2D e2 = p3.diff(p2);
        double dif = e2.phi() - e1.phi();


        // setToRotation replaces the whole matrix with a rotation about the given anchor, so no
        // setToIdentity call is needed first.
        ctrl.getTransformImpl().setToRotation(dif, rotationCenter.x, rotationCenter.y);
        // The center appears in the text rounded to one decimal, and the angle is named by the
        // three point uids.
        ctrl.setText(String.format("<html><body><formula formula=\"__rot(%1$.1f;%2$.1f;rad(%3$s;%4$s;%5$s))\"></body></html>",
                rotationCenter.x, rotationCenter.y, firstPoint.getUid(), angleCenterPoint.getUid(), secondPoint.getUid()));
    }

    public boolean isDepends(ICanvasObject canvasObject) {
        // True if the object is one of the three points or if any of them depends on it.
        return angleCenterPoint == canvasObject || angleCenterPoint.doesDependOn(canvasObject) || firstPoint == canvasObject ||
                firstPoint.doesDependOn(canvasObject) || secondPoint == canvasObject || secondPoint.doesDependOn(canvasObject);
    }

    public boolean isParentsValid() {
        return angleCenterPoint.isValid() && firstPoint.isValid() && secondPoint.isValid();
    }

    public Vector2D transferMovement(ICanvasObject obj, Vector2D delta) {
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject oldObj, ICanvasObject newObj) throws ObjectSubstitutionException {
        // сначала проверка что точки разные
        if (
                (firstPoint == oldObj && angleCenterPoint == newObj && secondPoint == newObj)
                        ||
                        (firstPoint == oldObj && angleCenterPoint == oldObj && secondPoint == newObj)
                        ||
                        (firstPoint == oldObj && angleCenterPoint == newObj && secondPoint == oldObj)
                        ||
                        (firstPoint == newObj && angleCenterPoint == oldObj && secondPoint == newObj)
                        ||
                        (firstPoint == oldObj && angleCenterPoint == newObj && secondPoint == oldObj)
                ) {
            throw new ObjectSubstitutionException(SketchpadResources.getString("error.substitute.angle-same-points"));
        }
        // When substituteParent reports no change, the fields stay as they were.
        if (!substituteParent(oldObj, newObj)) {
            return false;
        }
        try {
            // All three fields are reloaded because any of the slots may have held oldObj.
            firstPoint = (IPointObject) getParentList().get(0);
            angleCenterPoint = (IPointObject) getParentList().get(1);
            secondPoint = (IPointObject) getParentList().get(2);
            ((TransformationObject) (getControlledObject())).parentReplaced(oldObj, newObj);
            return true;
        } catch (ClassCastException e) {
            // A non-point substitute fails the cast and is rethrown as an
            // ObjectSubstitutionException.
            throw new ObjectSubstitutionException((ICanvasObject) this, oldObj, newObj, e);
        }
    }

    @Override
    public void setParent(int ind, ICanvasObject obj) throws ObjectSubstitutionException {
        // The old parent is read before replaceParentAt so it can be passed to parentReplaced.
        ICanvasObject old = (ICanvasObject) getParentList().get(ind);
        super.replaceParentAt(ind, obj);
        firstPoint = (IPointObject) getParentList().get(0);
        angleCenterPoint = (IPointObject) getParentList().get(1);
        secondPoint = (IPointObject) getParentList().get(2);
        ((TransformationObject) (getControlledObject())).parentReplaced(old, obj);
    }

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
        output.openChild("first-point").put(firstPoint);
        output.openChild("center-point").put(angleCenterPoint);
        output.openChild("second-point").put(secondPoint);
        // The child names written here are the ones the NodeReader constructor reads.
        output.openChild("rotation-center").put(rotationCenter);
    }

    public IPointObject getAngleCenterPoint() {
        return angleCenterPoint;
    }

    public void setAngleCenterPoint(IPointObject angleCenterPoint) {
        // The setters pass the parent index that matches the constructor's addParent order.
        setParent(1, angleCenterPoint);
    }

    public IPointObject getFirstPoint() {
        return firstPoint;
    }

    public void setFirstPoint(IPointObject firstPoint) {
        setParent(0, firstPoint);
    }

    public IPointObject getSecondPoint() {
        return secondPoint;
    }

    public void setSecondPoint(IPointObject secondPoint) {

        setParent(2, secondPoint);
    }

    public Vector2D getRotationCenter() {
        return rotationCenter;
    }

    public void setRotationCenter(Vector2D rotationCenter) {
        // The center is not a parent, so it bypasses setParent and only invalidates the controlled
        // object.
        this.rotationCenter = rotationCenter;
        invalidateControlled();
    }


}
