/*
 * Translates a controlled transformable object by the vector between a first and a second point
 * object, both kept as parents at indices 0 and 1. validate reads both points' current positions,
 * so the shift follows them, and it sets formula text naming their uids. substitute rejects
 * swapping one point for the other and otherwise re-reads both fields from the parent list.
 * setParent assigns only the field for the index it changed. Both then report the change to the
 * controlled object.
 */
package app.glue;

import rus.sketchpad.global.SketchpadResources;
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
 * Конструктивная связь параллельного переноса
 * на вектор, заданный двумя точками.
 */
public class TranslationTwoPointsGlue extends ParentGlue implements TranslateGlue {

	/**
	 * Первая точка.
	 */
	protected IPointObject firstPoint;

	/**
	 * Вторая точка.  
	 */
	protected IPointObject secondPoint;

	/**
	 * Конструктор с параметрами.
	 */
	public TranslationTwoPointsGlue(IPointObject firstPoint, IPointObject secondPoint) {
		super("transformation-glue:translation-two-points");

		this.firstPoint = firstPoint;
		this.secondPoint = secondPoint;

		// This order fixes index 0 as the first point and index 1 as the second, matching
		// getParentType, setParent and save.
		addParent(this.firstPoint);
		addParent(this.secondPoint);
	}

	public TranslationTwoPointsGlue(NodeReader node) throws StorageException {
		super(node, "transformation-glue:translation-two-points");

		this.firstPoint = (IPointObject) node.<IPointObject>getChild("first-point").getObject();
		this.secondPoint = (IPointObject) node.<IPointObject>getChild("second-point").getObject();

		addParent(this.firstPoint);
		addParent(this.secondPoint);
	}

	@Override
	public Class getParentType(int index) {
		if (index < 2){
			return IPointObject.class;
		}else{
			throw new IllegalArgumentException("Index should be < 2 but got "+index);
		}
	}

	public void validate() {
		TransformableObject control = (TransformableObject)getControlledObject();
		Vector2D p1 = firstPoint.getVector();
		Vector2D p2 = secondPoint.getVector();
		// The shift is computed from the two points' positions at the moment validate runs, so
		// moving either point changes it on the next validate.
		Vector2D diff = p2.diff(p1);
		control.getTransformImpl().setToTranslation(diff.x, diff.y);
		// The formula names the two points by uid, not by coordinates.
		control.setText(String.format(
                "<html><body><formula formula=\"__translation(%1s;%2s)\"></body></html>",
				firstPoint.getUid(), secondPoint.getUid()
		));
	}

	public boolean isDepends(ICanvasObject obj) {
		// The null checks let this run while a point is unset; obj being either point also counts
		// as a dependency.
		return (firstPoint == obj || secondPoint == obj) ||
				(firstPoint != null && firstPoint.doesDependOn(obj)) ||
				(secondPoint != null && secondPoint.doesDependOn(obj));
	}

	public boolean isParentsValid() {
		// False while either point is null, before either is asked for validity.
		return firstPoint != null && secondPoint != null &&
			firstPoint.isValid() && secondPoint.isValid();
	}

	public Vector2D transferMovement(ICanvasObject isRoot, Vector2D delta) {
		return Vector2D.ZERO;
	}

	public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws ObjectSubstitutionException {
		// Replacing one point by the other would make both parents the same object, so that case
		// is refused before the list is touched.
		if (oldParent == firstPoint && newParent == secondPoint ||
			oldParent == secondPoint && newParent == firstPoint) {
			throw new ObjectSubstitutionException(SketchpadResources.getString("error.substitute.vector-same-points"));
		}
		if (!substituteParent(oldParent, newParent)) {
			return false;
		}
		// Both fields are re-read from the list after a successful substitution.
		firstPoint = (IPointObject)getParentList().get(0);
		secondPoint = (IPointObject)getParentList().get(1);
		((TransformationObject)getControlledObject()).parentReplaced(oldParent, newParent);
		return true;
	}

	@Override
	public void setParent(int index, ICanvasObject newParent) throws ObjectSubstitutionException {
		// The value returned by replaceParentAt serves as the old parent for parentReplaced; the
		// switch below runs after the list has been updated.
		ICanvasObject oldParent = super.replaceParentAt(index, newParent);
		switch (index) {
			// Only the field for the changed index is set; the other keeps its value.
			case 0: firstPoint = (IPointObject) newParent; break;
			case 1: secondPoint = (IPointObject) newParent; break;
			default: throw new IllegalArgumentException("Illegal index:"+index);
		}
		((TransformationObject)getControlledObject()).parentReplaced(oldParent, newParent);
	}

	public Vector2D move(Vector2D delta) {
		((IComponentObject)getControlledObject()).shiftLocation(delta);
		return delta;
	}

	@Override
	public void save(NodeWriter node) throws StorageException {
		super.save(node);
		// Keys first-point and second-point match the ones the NodeReader constructor reads.
		node.openChild("first-point").put(firstPoint);
		node.openChild("second-point").put(secondPoint);
	}

	public IPointObject getFirstPoint() {
		return firstPoint;
	}

	public void setFirstPoint(IPointObject firstPoint) {
		// Goes through setParent so the list, the field and the controlled object change together.
		setParent(0, firstPoint);
	}

	public IPointObject getSecondPoint() {
		return secondPoint;
	}

	public void setSecondPoint(IPointObject secondPoint) {
		setParent(1, secondPoint);
	}
}
