/*
 * Translates a controlled transformable object by a fixed vector. It has no parent objects, so it
 * extends Glue and reports an empty parent list. validate writes the vector into the controlled
 * object's AffineTransform and sets formula text with its components. setVector and the
 * per-component setters all end in invalidateControlled.
 */
package app.glue;

import java.util.Collections;
import java.util.List;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import sheet.Glue;

/**
 * Связь параллельного переноса на фиксированный вектор.
 * Родительских объектов не имеет.
 */
public class TranslationFixedGlue extends Glue implements TranslateGlue {

	/**
	 * Вектор перемещения.
	 */
	private Vector2D vector;

	/**
	 * Конструктор с параметрами.
	 */
	public TranslationFixedGlue(Vector2D vector) {
		super("transformation-glue:translation-fixed");
		this.vector = vector;
	}

	public TranslationFixedGlue(NodeReader node) throws StorageException {
		super(node, "transformation-glue:translation-fixed");
		this.vector = (Vector2D)node.<Vector2D>getChild("vector").getObject();
	}

	public Class getParentType(int index) {
		// No parents exist, so every index throws.
		throw new IllegalArgumentException("Where is no parents, but got "+index);
	}

	public List getParents() {
		// Collections.EMPTY_LIST is a shared immutable list, so callers cannot add parents through
		// it.
		return Collections.EMPTY_LIST;
	}

	public void validate() {
		TransformableObject control = (TransformableObject)getControlledObject();
		// setToTranslation replaces any earlier content of the transform; vector (3, -1) shifts
		// every point by +3 in x and −1 in y.
		control.getTransformImpl().setToTranslation(vector.x, vector.y);
		// Both components print to two decimals.
		control.setText(String.format(
                "<html><body><formula formula=\"__translation2(%1$.2f;%2$.2f)\"></body></html>",
					vector.x, vector.y));
	}

	public boolean isDepends(ICanvasObject obj) {
		return false;
	}

	public Vector2D getVector() {
		return vector;
	}

	public void setVector(Vector2D vector) {
		this.vector = vector;
		invalidateControlled();
	}

	public double getX() {
		return vector.x;
	}

	public double getY() {
		return vector.y;
	}

	public void setX(double x) {
		// A new vector keeping the old y is built and passed through setVector, so
		// invalidateControlled runs.
		setVector(new Vector2D(x, vector.y));
	}

	public void setY(double y) {
		setVector(new Vector2D(vector.x, y));
	}

	public boolean isParentsValid() {
		return true; 
	}

	public Vector2D transferMovement(ICanvasObject isRoot, Vector2D delta) {
		return Vector2D.ZERO;
	}

	public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws ObjectSubstitutionException {
		// Returns false for any arguments, since there is no parent to replace.
		return false;
	}

	public Vector2D move(Vector2D delta) {
		((IComponentObject)getControlledObject()).shiftLocation(delta);
		return delta;
	}
	
	@Override
	public void save(NodeWriter node) throws StorageException {
		super.save(node);
		// Written under vector, the key the NodeReader constructor reads.
		node.openChild("vector").put(vector);
	}
}
