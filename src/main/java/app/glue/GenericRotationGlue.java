/*
 * Rotates a controlled transformable object by a stored angle about a center given as plain
 * coordinates, with no parent objects to follow. The angle, the two center coordinates and an
 * angle unit are held as fields, and each setter stores its value and then calls
 * invalidateControlled. validate writes the rotation into the controlled object's AffineTransform
 * and sets its formula text from the same fields. The NodeReader constructor reads back the
 * children that save writes, under the same keys.
 */
package app.glue;

import java.awt.geom.AffineTransform;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import rus.sketchpad.model.AngleUnit;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import sheet.ParentGlue;

/**
 * Rotation by a fixed angle about a fixed center
 */
public class GenericRotationGlue extends ParentGlue implements RotateGlue {

	private double angle;

    /**
     * Starts as RADIAN for objects built with the coordinate constructor; the NodeReader
     * constructor may replace it.
     */
    private AngleUnit measureUnit = AngleUnit.RADIAN;

	private double centerX;

	private double centerY;
      
    public GenericRotationGlue(double centerX, double centerY, double angle) {
		super("transformation-glue:generic-rotation");
		this.centerX = centerX;
		this.centerY = centerY;
		this.angle = angle;
	}    
    
    public GenericRotationGlue(NodeReader node) throws StorageException {
		super(node, "transformation-glue:generic-rotation");
		this.centerX = node.getChild("centerX").getDouble();
		this.centerY = node.getChild("centerY").getDouble();
		this.angle = node.getChild("angle").getDouble();
        // The unit is read through getObjectOr with RADIAN as the alternative value, under the
        // same key that save writes.
        this.measureUnit = (AngleUnit)node.getChild("measure-unit").getObjectOr(AngleUnit.RADIAN);
    }

	@Override
	public Class getParentType(int index) {
		// The glue has no parents, so every index is rejected.
		throw new IllegalArgumentException("GenericRotationGlue has no parents!");
	}

	public void validate() {
		TransformableObject control = (TransformableObject)getControlledObject();
		AffineTransform transform = control.getTransformImpl();
		// setToRotation replaces the whole transform with a rotation of angle radians about
		// (centerX, centerY), so nothing from an earlier validate is kept.
		transform.setToRotation(angle, centerX, centerY);
		 // Coordinates print to one decimal and the angle is converted from radians to whole
		 // degrees in the default locale's number format, e.g. center (2, 3.5) and angle π/2 give
		 // 2.0, 3.5 and 90.
		 control.setText(String.format(
                "<html><body><formula formula=\"__rotdeg(%1$.1f;%2$.1f;%3$.0f)\"></body></html>",
				centerX, centerY, (angle * 180.0 /  Math.PI)));
	}

	public boolean isDepends(ICanvasObject obj) {
		return false;
	}

	public boolean isParentsValid() {
		return true;
	}

	public Vector2D transferMovement(ICanvasObject isRoot, Vector2D delta) {
		// Returns the zero vector for any input, since there is no parent to pass movement to.
		return Vector2D.ZERO;
	}

	/**
	 * Returns false in each case 
	 * (because the glue has no ancestors)
	 */
	public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws ObjectSubstitutionException {
		return false;
	}

	/**
	 * Shifts the controlled object by the given delta
	 */
	public Vector2D move(Vector2D delta) {
        ((IComponentObject)getControlledObject()).shiftLocation(delta);
		return delta;
	}
	
	public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
        invalidateControlled();
    }

    public void setCenterX(double cx) {
        centerX = cx;
        invalidateControlled();
    }

    public void setCenterY(double cy) {
        centerY = cy;
        invalidateControlled();
    }

    /**
     * Both coordinates are copied out of pt and invalidateControlled is called once for the pair.
     */
    public void setRotationCenter(Vector2D pt) {
        centerX = pt.x;
        centerY = pt.y;
        invalidateControlled();
    }

    public Vector2D getRotationCenter() {
        // A new vector is built on each call, so changing it does not move the stored center.
        return new Vector2D(centerX, centerY);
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
		node.openChild("centerX").putDouble(centerX);
		node.openChild("centerY").putDouble(centerY);
        // The keys written here must match the ones the NodeReader constructor reads.
        node.openChild("measure-unit").put(measureUnit);
	}
}
