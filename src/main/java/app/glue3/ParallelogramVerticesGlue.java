/*
 * Keeps a controlled point at the fourth corner of a parallelogram whose other three corners are
 * three parent points, taken in the order first, second, third. Both constructors register the
 * three points as parents in that order, and setParent later reloads the fields from the parent
 * list by position, so fields and list must keep the same order. validate recomputes the position
 * from the parents. substitute and setParent swap a parent and notify the controlled point, and
 * save writes the three points under the keys that the reading constructor looks up.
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

public class ParallelogramVerticesGlue extends ParentGlue {
	private IPointObject firstVertex;
	private IPointObject secondVertex;
	private IPointObject thirdVertex;
	public static final String TYPE_ID = "parallelogram-vertices-glue";

	public ParallelogramVerticesGlue(IPointObject firstVertex, IPointObject secondVertex, IPointObject thirdVertex) {
		super(TYPE_ID);
		this.firstVertex = firstVertex;
		this.secondVertex = secondVertex;
		this.thirdVertex = thirdVertex;
		addParent(this.firstVertex);
		addParent(this.secondVertex);
		addParent(this.thirdVertex);
	}

	/**
	 * Restores from storage; the child keys vertex0, vertex1 and vertex2 must match those written
	 * by save.
	 */
	public ParallelogramVerticesGlue(NodeReader nodeReader) throws StorageException {
		super(nodeReader, TYPE_ID);
		this.firstVertex = (IPointObject) nodeReader.getChild("vertex0").getObject();
		this.secondVertex = (IPointObject) nodeReader.getChild("vertex1").getObject();
		this.thirdVertex = (IPointObject) nodeReader.getChild("vertex2").getObject();
		addParent(firstVertex);
		addParent(secondVertex);
		addParent(thirdVertex);
	}

	public Class getParentType(int index) {
		assert index == 0 || index == 1 || index == 2 : "";
		return firstVertex.getClass();
	}

	/**
	 * Sets the controlled point to first plus third.diff(second). Taking diff as this minus the
	 * argument, first (0,0), second (2,0) and third (3,1) give (1,1), the corner opposite second.
	 */
	public void validate() {
		PointObject me = (PointObject) this.getControlledObject();
		Vector2D v0 = this.firstVertex.getVector();
		Vector2D v2 = this.secondVertex.getVector();
		Vector2D v4 = this.thirdVertex.getVector();
		me.setVector(v0.add(v4.diff(v2)));
	}

	public boolean isDepends(ICanvasObject canvasObject) {
		return canvasObject.equals(firstVertex)
				|| canvasObject.equals(secondVertex)
				|| canvasObject.equals(thirdVertex);
	}

	public boolean isParentsValid() {
		return firstVertex.isValid()
				&& secondVertex.isValid()
				&& thirdVertex.isValid();
	}

	public Vector2D transferMovement(ICanvasObject invoker, Vector2D movement) {
		return movement;
	}

	public boolean substitute(ICanvasObject original, ICanvasObject substitution) throws ObjectSubstitutionException {
		// A false result from substituteParent means original is not a parent here, and no field
		// is touched.
		if (!substituteParent(original,substitution)) return false;
		if (original == firstVertex)
			firstVertex = (PointObject) substitution;
		else if (original == secondVertex)
			secondVertex = (PointObject) substitution;
		else if (original == thirdVertex)
			thirdVertex = (PointObject) substitution;
		hierarchyChanged(getControlledObject(), original, substitution);
		return true;
	}

	@Override
	public void setParent(int atPos, ICanvasObject newObj) throws ObjectSubstitutionException {
		// The old parent must be read before replaceParentAt overwrites that slot, because it is
		// passed on to the controlled point afterwards.
		ICanvasObject oldParent = (ICanvasObject) getParentList().get(atPos);
		super.replaceParentAt(atPos, newObj);
		// All three fields are reloaded from the list, since atPos alone does not tell which field
		// changed.
		this.firstVertex = (IPointObject) getParentList().get(0);
		this.secondVertex = (IPointObject) getParentList().get(1);
		this.thirdVertex = (IPointObject) getParentList().get(2);
		((PointObject) getControlledObject()).parentReplaced(oldParent, newObj);
	}

	@Override
	public void save(NodeWriter nodeWriter) throws StorageException {
		super.save(nodeWriter);
		nodeWriter.openChild("vertex0").put(firstVertex);
		nodeWriter.openChild("vertex1").put(secondVertex);
		nodeWriter.openChild("vertex2").put(thirdVertex);
	}
}
