/*
 * Scales a controlled transformable object about a fixed center vector by the ratio of two
 * distances taken from four point objects, |p1p2| / |p3p4|. The four points are parents 0 to 3 in
 * the order they are added. After substitute or setParent changes the list, all four fields are
 * re-read from it. The center is a plain Vector2D, not a parent, and changing it calls
 * invalidateControlled directly. validate reads the points' current positions, builds the scaling
 * transform and sets formula text naming the four points' uids.
 */
package app.glue;

import java.awt.geom.AffineTransform;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import sheet.ParentGlue;

/**
 * Конструктивная связь гомотетии фиксированной точки и четырех точек
 */
public class HomothetyFourPointsGlue extends ParentGlue implements HomothetyGlue {

	private IPointObject point1;

	private IPointObject point2;

	private IPointObject point3;

	private IPointObject point4;

	private Vector2D center;

	public HomothetyFourPointsGlue(IPointObject point1, IPointObject point2, IPointObject point3, IPointObject point4, Vector2D center) {
		super("transformation-glue:homothety-4-points");

		this.point1 = point1;
		this.point2 = point2;
		this.point3 = point3;
		this.point4 = point4;
		this.center = center;

		// The order of these calls fixes parent indices 0 to 3, which setPoint1 to setPoint4 and
		// setParent rely on.
		addParent(point1);
		addParent(point2);
		addParent(point3);
		addParent(point4);
	}

	public HomothetyFourPointsGlue(NodeReader node) throws StorageException {
		super(node, "transformation-glue:homothety-4-points");

		this.point1 = (IPointObject)node.<IPointObject>getChild("point1").getObject();
		this.point2 = (IPointObject)node.<IPointObject>getChild("point2").getObject();
		this.point3 = (IPointObject)node.<IPointObject>getChild("point3").getObject();
		this.point4 = (IPointObject)node.<IPointObject>getChild("point4").getObject();
		// The center is read as a vector value, not as a parent, so it is not passed to addParent.
		this.center = (Vector2D)node.<Vector2D>getChild("center").getObject();

		addParent(point1);
		addParent(point2);
		addParent(point3);
		addParent(point4);
	}

	@Override
	public Class getParentType(int index) {
		// Four point parents sit at indices 0 to 3; any larger index throws.
		if (index < 4){
			return IPointObject.class;
		}else{
			throw new IllegalArgumentException("Index should be < 5 but got "+index);
		}
	}

	public void validate() {
		TransformableObject control = (TransformableObject)getControlledObject();
		Vector2D p1 = point1.getVector();
		Vector2D p2 = point2.getVector();
		Vector2D p3 = point3.getVector();
		Vector2D p4 = point4.getVector();

		// коэффициент гомотетии: |p1p2| / |p3p4|
		double d34 = p3.distance(p4);
		// Coincident points p3 and p4 give a zero denominator, so the controlled object is marked
		// invalid and validate returns, leaving the transform as it was.
		if (d34 == 0) {
			((TransformationObject) control).markInvalid();
			return;
		}
		// For example |p1p2| = 6 and |p3p4| = 3 give s = 2, doubling every distance from the
		// center; a ratio below 1 shrinks instead.
		double s = p1.distance(p2) / d34;
		AffineTransform transform = control.getTransformImpl();
		// The same three steps as a scale about a point: x maps to center + s·(x − center).
		transform.setToIdentity();
        transform.translate(center.x, center.y);
		transform.scale(s, s);
        transform.translate(-center.x, -center.y);
		// The center prints to one decimal, and the ratio appears as dist expressions over the
		// four uids rather than as a number.
		control.setText(String.format(
                "<html><body><formula formula=\"__hom(%1$.1f;%2$.1f;dist(%3$s;%4$s)/dist(%5$s;%6$s))\"></body></html>",
				center.x, center.y, point1.getUid(), point2.getUid(), point3.getUid(), point4.getUid()));
	}

	public boolean isDepends(ICanvasObject obj) {
		// True if obj is any of the four points or anything one of them depends on.
		return point1 == obj || point1.doesDependOn(obj) ||
				point2 == obj || point2.doesDependOn(obj) ||
				point3 == obj || point3.doesDependOn(obj) ||
				point4 == obj || point4.doesDependOn(obj);
	}

	public boolean isParentsValid() {
		return point1.isValid() && point2.isValid() &&
				point3.isValid() && point4.isValid();
	}

	public Vector2D transferMovement(ICanvasObject isRoot, Vector2D delta) {
		return Vector2D.ZERO;
	}

	public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws ObjectSubstitutionException {
		if (!substituteParent(oldParent, newParent)) {
			return false;
		}
		// substituteParent has already changed the list here, so a parent that is not an
		// IPointObject fails a cast, and the ClassCastException is wrapped in an
		// ObjectSubstitutionException.
		try {
			point1 = (IPointObject)getParentList().get(0);
			point2 = (IPointObject)getParentList().get(1);
			point3 = (IPointObject)getParentList().get(2);
			point4 = (IPointObject)getParentList().get(3);
			((TransformationObject)getControlledObject()).parentReplaced(oldParent, newParent);
			return true;
		} catch (ClassCastException ex) {
			throw new ObjectSubstitutionException((ICanvasObject) this, oldParent, newParent, ex);
		}
	}

	@Override
	public void setParent(int index, ICanvasObject newParent) throws ObjectSubstitutionException {
		// Read before replaceParentAt so the replaced object can be passed to parentReplaced.
		ICanvasObject oldParent = (ICanvasObject)getParentList().get(index);
		super.replaceParentAt(index, newParent);
		// All four fields are re-read, not just the one at index, which keeps them equal to the
		// list.
		point1 = (IPointObject)getParentList().get(0);
		point2 = (IPointObject)getParentList().get(1);
		point3 = (IPointObject)getParentList().get(2);
		point4 = (IPointObject)getParentList().get(3);
		((TransformationObject)getControlledObject()).parentReplaced(oldParent, newParent);
	}

	public Vector2D move(Vector2D delta) {
		((IComponentObject)getControlledObject()).shiftLocation(delta);
		return delta;
	}

	@Override
	public void save(NodeWriter node) throws StorageException {
		super.save(node);
		node.openChild("point1").put(point1);
		node.openChild("point2").put(point2);
		node.openChild("point3").put(point3);
		node.openChild("point4").put(point4);
		// center is written as a value under the same key the NodeReader constructor reads.
		node.openChild("center").put(center);
	}

	public IPointObject getPoint1() {
		return point1;
	}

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

	public Vector2D getCenter() {
		return center;
	}

	public void setCenter(Vector2D center) {
		this.center = center;
		invalidateControlled();
	}

	public double getCenterX() {
		return center.x;
	}

	public double getCenterY() {
		return center.y;
	}

	public void setCenterX(double centerX) {
		// Builds a new vector that keeps the old y, so the change passes through setCenter and its
		// invalidateControlled call.
		setCenter(new Vector2D(centerX, center.y));
	}

	public void setCenterY(double centerY) {
		setCenter(new Vector2D(center.x, centerY));
	}
}
