/*
 * Places a controlled point at a corner of the square whose diagonal runs between two parent
 * points, with atSide (0 or 1) choosing which of the two free corners. computeApex does the
 * geometry both for validate and for transferMovement. transferMovement works out how a parent
 * point must move when the controlled point is dragged. atSide is stored with the parents, and
 * setParent relies on the parents' order in the parent list.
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

public class SquareVerticesGlue extends ParentGlue {
	private IPointObject firstVertex;
	private IPointObject secondVertex;
	public static final String TYPE_ID = "square-vertices-glue";
	private int atSide;

	/**
	 * Defaults to side 0.
	 */
	public SquareVerticesGlue(IPointObject firstVertex, IPointObject secondVertex) {
		this(firstVertex, secondVertex, 0);
	}

	public SquareVerticesGlue(IPointObject firstVertex, IPointObject secondVertex, int atSide) {
		super(TYPE_ID);
		assert atSide == 0 || atSide == 1 : "";
		this.firstVertex = firstVertex;
		this.secondVertex = secondVertex;
		this.atSide = atSide;
		addParent(this.firstVertex);
		addParent(this.secondVertex);
	}

	public SquareVerticesGlue(NodeReader nodeReader) throws StorageException {
		super(nodeReader, TYPE_ID);
		this.firstVertex = (PointObject) nodeReader.getChild("vertex0").getObject();
		this.secondVertex = (PointObject) nodeReader.getChild("vertex1").getObject();
		this.atSide = nodeReader.getChild("atSide").getInt();
		addParent(firstVertex);
		addParent(secondVertex);
	}

	/**
	 * Returns the runtime class of the chosen parent, not the interface type.
	 */
	public Class getParentType(int index) {
		assert index == 0 || index == 1 : "";
		return 0 == index
				? firstVertex.getClass()
				: secondVertex.getClass();
	}

	public void validate() {
		((PointObject) this.getControlledObject()).setVector(
				computeApex(firstVertex.getVector(), secondVertex.getVector(), atSide));
	}

	// apex of the right isosceles triangle over the segment, on the side selected by atSide
	private Vector2D computeApex(Vector2D firstVertex, Vector2D secondVertex, int atSide) {
		// Rotates the edge by a quarter turn, left for atSide 0 and right otherwise, and adds half
		// of it to the midpoint. Example: (0,0) and (2,0) give (1,1) for side 0 and (1,-1) for
		// side 1.
		Vector2D directedEdge = secondVertex.diff(firstVertex);
		// The for statement only scopes center; its body returns on the first pass.
		for (Vector2D center = new Vector2D(
				(firstVertex.x() + secondVertex.x()) / 2,
				(firstVertex.y() + secondVertex.y()) / 2);
				;) {
			Vector2D direction = 0 == atSide
					? new Vector2D(-directedEdge.y, directedEdge.x)
					: new Vector2D(directedEdge.y, -directedEdge.x);
			return center.add(direction.mul(0.5));
		}
	}

	public boolean isDepends(ICanvasObject canvasObject) {
		return canvasObject.equals(firstVertex) || canvasObject.equals(secondVertex);
	}

	public boolean isParentsValid() {
		return firstVertex.isValid() && secondVertex.isValid();
	}

	public Vector2D transferMovement(ICanvasObject invoker, Vector2D movement) {
		// The moved controlled point and the untouched opposite corner form a new diagonal. The
		// corner of that new square matching the invoker gives the invoker's new spot, and the
		// method returns its offset from the invoker's current place.
		PointObject me = (PointObject) getControlledObject();
		Vector2D firstForInvoker, secondForInvoker;
		// For atSide 0 the controlled point takes the first slot, so the opposite corner comes
		// from side 1. For atSide 1 the roles swap, which keeps the first/second order of the
		// original square.
		if (0 == atSide) {
			firstForInvoker = me.getVector().add(movement);
			secondForInvoker = computeApex(firstVertex.getVector(), secondVertex.getVector(), 1);
		} else {
			firstForInvoker = computeApex(firstVertex.getVector(), secondVertex.getVector(), 0);
			secondForInvoker = me.getVector().add(movement);
		}
		Vector2D apex, invokerOldPosition;
		// Any invoker other than firstVertex is handled as the second vertex. Example: first
		// (0,0), second (2,0), atSide 0, controlled (1,1) moved by (0,1) give diagonal
		// (1,2)-(1,-1). That yields (-0.5,0.5) for the first vertex and (0.5,0.5) for the second.
		if (invoker.equals(firstVertex)) {
			apex = computeApex(firstForInvoker, secondForInvoker, 1);
			invokerOldPosition = firstVertex.getVector();
		}
		else {
			apex = computeApex(firstForInvoker, secondForInvoker, 0);
			invokerOldPosition = secondVertex.getVector();
		}
		return apex.diff(invokerOldPosition);
	}

	public boolean substitute(ICanvasObject original, ICanvasObject substitution) throws ObjectSubstitutionException {
		// Returns false with no change when original is not a parent of this glue.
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
		// Captured before replaceParentAt overwrites the slot, so the controlled point can be told
		// what was replaced.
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
		// The atSide key must match what the storage constructor reads back.
		nodeWriter.openChild("atSide").putInt(atSide);
	}
}
