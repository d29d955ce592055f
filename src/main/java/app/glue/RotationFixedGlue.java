/*
 * Rotates a controlled transformable object by a stored angle about the current position of a
 * point object, which is the single parent at index 0. At each call, validate reads the center
 * point's position and rebuilds the AffineTransform as a rotation about it. It then sets formula
 * text with the center's uid and the angle in whole degrees. The angle and the unit are plain
 * fields whose setters call invalidateControlled. The center changes only through setParent or
 * substitute, which update the parent list first and then re-read centerPoint from it.
 */
package app.glue;

import java.awt.geom.AffineTransform;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import rus.sketchpad.model.AngleUnit;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import sheet.ParentGlue;

/**
 * Конструктивная связь трансформационного объекта (вращение)
 */
public class RotationFixedGlue extends ParentGlue implements RotateGlue {

	private double angle;

    private AngleUnit measureUnit = AngleUnit.RADIAN;

	private IPointObject centerPoint;

	/**
	 * Конструктор с параметрами.
	 */
	public RotationFixedGlue(double angle, IPointObject center) {
		super("transformation-glue:rotation-fixed");

		this.angle = angle;
		this.centerPoint = center;

		// Parent 0 is the center; setParent and substitute re-read it from that index.
		addParent(this.centerPoint);
	}    

	public RotationFixedGlue(NodeReader node) throws StorageException {
		super(node, "transformation-glue:rotation-fixed");
		this.angle = node.getChild("angle").getDouble();
        // The unit is read with RADIAN as the alternative value passed to getObjectOr.
        this.measureUnit = (AngleUnit)node.getChild("measure-unit").getObjectOr(AngleUnit.RADIAN);

		this.centerPoint = (IPointObject)node.<IPointObject>getChild("center").getObject();
		addParent(this.centerPoint);
	}

	@Override
	public Class getParentType(int index) {
		if (index < 1){
			return IPointObject.class;
		}else{
			throw new IllegalArgumentException("index should be < 1, but got "+index);
		}
	}

	public void validate() {
		TransformableObject control = (TransformableObject)getControlledObject();

		AffineTransform transform = control.getTransformImpl();
		
		Vector2D p = centerPoint.getVector();
		// setToRotation replaces the transform with a rotation of angle radians about the point's
		// present coordinates, so moving the point moves the rotation center the next time
		// validate runs.
		transform.setToRotation(angle, p.x, p.y);

		// The angle is shown in degrees with no decimals: an angle of π/3 prints as 60.
		control.setText(String.format(
                "<html><body><formula formula=\"__rotdeg(%1s;%2$.0f)\"></body></html>",
				 centerPoint.getUid(), (angle * 180.0 / Math.PI)));
	}

	public boolean isDepends(ICanvasObject obj) {
		// True for the center itself or anything it depends on.
		return centerPoint == obj || centerPoint.doesDependOn(obj);
	}

	public boolean isParentsValid() {
		return centerPoint.isValid();
	}

	public Vector2D transferMovement(ICanvasObject isRoot, Vector2D delta) {
		return Vector2D.ZERO;
	}

	public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws ObjectSubstitutionException {
		if (!substituteParent(oldParent, newParent)) {
			return false;
		}
		// Keeps the field equal to parent 0 after the list was changed.
		centerPoint = (IPointObject)getParentList().get(0);
		((TransformationObject)getControlledObject()).parentReplaced(oldParent, newParent);
		return true;
	}

	@Override
	public void setParent(int index, ICanvasObject newParent) throws ObjectSubstitutionException {
		// Captured before replaceParentAt so parentReplaced gets the object that was removed.
		ICanvasObject oldParent = (ICanvasObject)getParentList().get(index);
		super.replaceParentAt(index, newParent);
		centerPoint = (IPointObject)getParentList().get(0);
		((TransformationObject)getControlledObject()).parentReplaced(oldParent, newParent);
	}

	public Vector2D move(Vector2D delta) {
		((IComponentObject)getControlledObject()).shiftLocation(delta);
		return delta;
	}
	
    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
		invalidateControlled();
    }

	public IPointObject getCenterPoint() {
		return centerPoint;
	}

	public void setCenterPoint(IPointObject centerPoint) {
		// Routed through setParent so the list, the field and the controlled object stay in step.
		setParent(0, centerPoint);
	}

	public AngleUnit getMeasureUnit() {
        return measureUnit;
    }

    public void setMeasureUnit(AngleUnit value) {
	    measureUnit = value;
        invalidateControlled();
    }

	@Override
	public void save(NodeWriter node) throws StorageException {
		super.save(node);
		node.openChild("angle").putDouble(angle);
        // Keys must match those read by the NodeReader constructor: angle, measure-unit and
        // center.
        node.openChild("measure-unit").put(measureUnit);
		node.openChild("center").put(centerPoint);
	}

}
