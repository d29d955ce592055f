/*
 * Places a controlled point at a corner of an axis-aligned rectangle built from two parent points,
 * using the x of the first and the y of the second. The two parents are registered in order, and
 * setParent reloads both fields from the parent list by position, so that order is fixed. Movement
 * of the controlled point is handed on unchanged. save writes the parents under the keys that the
 * reading constructor expects.
 */
package app.glue3;

import sheet.ParentGlue;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

import app.sketchpad.points.PointObject;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import rus.sketchpad.model.ObjectSubstitutionException;

public class Rectangle2VerticesGlue extends ParentGlue {
	private IPointObject firstVertex;
	private IPointObject secondVertex;
	public static final String TYPE_ID = "rectangle-2-vertices-glue";

	public Rectangle2VerticesGlue(IPointObject firstVertex, IPointObject secondVertex) {
		super(TYPE_ID);
		this.firstVertex = firstVertex;
		this.secondVertex = secondVertex;
		addParent(this.firstVertex);
		addParent(this.secondVertex);
	}

	public Rectangle2VerticesGlue(NodeReader nodeReader) throws StorageException {
		super(nodeReader, TYPE_ID);
		this.firstVertex = (IPointObject) nodeReader.getChild("vertex0").getObject();
		this.secondVertex = (IPointObject) nodeReader.getChild("vertex1").getObject();
		addParent(firstVertex);
		addParent(secondVertex);
	}

	/**
	 * Both valid indices give the interface type; any other index is rejected with
	 * IllegalArgumentException.
	 */
	public Class getParentType(int index) {
		if (index != 0 && index != 1) {
			throw new IllegalArgumentException("Index can be only 0,1, but got " + index);
		}
		return IPointObject.class;
	}

	public void validate() {
		PointObject fourthVertex = (PointObject) this.getControlledObject();
		Vector2D v0 = this.firstVertex.getVector();
		Vector2D v2 = this.secondVertex.getVector();
		// Example: first (0,0) and second (4,3) give (0,3). The other free corner, (4,0), is not
		// produced by this glue.
		fourthVertex.setVector(new Vector2D(v0.x, v2.y));
	}

	public boolean isDepends(ICanvasObject canvasObject) {
		return canvasObject.equals(firstVertex) || canvasObject.equals(secondVertex);
	}

	public boolean isParentsValid() {
		return firstVertex.isValid() && secondVertex.isValid();
	}

	public Vector2D transferMovement(ICanvasObject invoker, Vector2D movement) {
		return movement; // passed through without vertical and horizontal constraints
	}

	public boolean substitute(ICanvasObject original, ICanvasObject substitution) throws ObjectSubstitutionException {
		// Returns false with no change when original is not a parent. Otherwise it updates the
		// matching field and tells the controlled point about the swap.
		if (!substituteParent(original,substitution)) return false;
		if (original == firstVertex)
			firstVertex = (IPointObject) substitution;
		else if (original == secondVertex)
			secondVertex = (IPointObject) substitution;
		((PointObject) getControlledObject()).parentReplaced(original, substitution);
		return true;
	}

	@Override
	public void setParent(int atPos, ICanvasObject newObj) throws ObjectSubstitutionException {
		// Read before replaceParentAt, because the controlled point must be told which object was
		// removed.
		ICanvasObject oldParent = (ICanvasObject) getParentList().get(atPos);
		super.replaceParentAt(atPos, newObj);
		this.firstVertex = (IPointObject) getParentList().get(0);
		this.secondVertex = (IPointObject) getParentList().get(1);
		((PointObject) getControlledObject()).parentReplaced(oldParent, newObj);
	}

	@Override
	public void save(NodeWriter nodeWriter) throws StorageException {
		super.save(nodeWriter);
		nodeWriter.openChild("vertex0").put(firstVertex);
		nodeWriter.openChild("vertex1").put(secondVertex);
	}
}
