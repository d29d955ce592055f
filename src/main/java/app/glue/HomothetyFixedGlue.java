/*
 * Scales a controlled transformable object by a fixed factor about a center taken from a point
 * object, which is the only parent, at index 0. validate rebuilds the controlled object's
 * AffineTransform from the center's current position and the factor, then sets its formula text.
 * isDepends and isParentsValid look through the center point. substitute and setParent change the
 * parent list first, then re-read center from index 0 and report the change to the controlled
 * object.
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
 * Конструктивная связь трансформационного объекта (гомотетия)
 */
public class HomothetyFixedGlue extends ParentGlue implements HomothetyGlue {

	private IPointObject center;

	private double factor;

	/**
	 * Конструктор с параметрами.
	 */
	public HomothetyFixedGlue(double factor, IPointObject center) {
		super("transformation-glue:homothety-fixed");

		this.factor = factor;
		this.center = center;

		// Registers the center as parent 0; getParentType, substitute and setParent all rely on
		// that index.
		addParent(this.center);
	}

	public HomothetyFixedGlue(NodeReader node) throws StorageException {
		super(node, "transformation-glue:homothety-fixed");
		// The factor is stored under the key coeff, matching save.
		this.factor = node.getChild("coeff").getDouble();
		this.center = (IPointObject) node.<IPointObject>getChild("center").getObject();
		addParent(this.center);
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
		
		Vector2D p = center.getVector();
		// Starting from identity, the three steps map a point x to p + factor·(x − p); with p =
		// (1, 1) and factor 2, the point (2, 3) goes to (3, 5).
		transform.setToIdentity();
        transform.translate(p.x, p.y);
		transform.scale(factor, factor);
        transform.translate(-p.x, -p.y);

		// The formula text holds the center's uid and the factor to one decimal.
		control.setText(String.format(
                "<html><body><formula formula=\"__hom(%1$s;%2$.1f)\"></body></html>",
				center.getUid(), factor));
	}

	public boolean isDepends(ICanvasObject obj) {
		// True when obj is the center itself or anything the center depends on.
		return center == obj || center.doesDependOn(obj);
	}

	public boolean isParentsValid() {
		return center.isValid(); 
	}

	public Vector2D transferMovement(ICanvasObject isRoot, Vector2D delta) {
		return Vector2D.ZERO;
	}

	public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws ObjectSubstitutionException {
		if (!substituteParent(oldParent, newParent)) {
			return false;
		}
		// Re-reads the field from the updated parent list so center and list stay in step.
		center = (IPointObject)getParentList().get(0);
		((TransformationObject)getControlledObject()).parentReplaced(oldParent, newParent);
		return true;
	}

	@Override
	public void setParent(int index, ICanvasObject newParent) throws ObjectSubstitutionException {
		// The old parent is read before replaceParentAt, since afterwards the list holds the new
		// one.
		ICanvasObject oldParent = (ICanvasObject)getParentList().get(index);
		super.replaceParentAt(index, newParent);
		center = (IPointObject)getParentList().get(0);
		((TransformationObject)getControlledObject()).parentReplaced(oldParent, newParent);
	}

	public Vector2D move(Vector2D delta) {
		((IComponentObject)getControlledObject()).shiftLocation(delta);
		return delta;
	}

	public double getFactor() {
		return factor;
	}

	public void setFactor(double factor) {
		this.factor = factor;
		invalidateControlled();
	}

	public IPointObject getCenter() {
		return center;
	}

	public void setCenter(IPointObject center) {
		// Goes through setParent so the parent list, the field and the controlled object are all
		// updated.
		setParent(0, center);
	}

	@Override
	public void save(NodeWriter node) throws StorageException {
		super.save(node);
		node.openChild("coeff").putDouble(factor);
		node.openChild("center").put(center);
	}
}
