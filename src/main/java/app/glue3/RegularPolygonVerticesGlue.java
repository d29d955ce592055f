/*
 * Places a controlled point at vertex m of a regular N-gon whose first side runs from the first
 * parent point to the second. validate asks vertexAt for the position. vertexAt finds the polygon
 * center with computeCenter, then rotates the first parent around it by m steps of 2π/N. m and N
 * are fixed at construction, range-checked only by the direct constructor, and stored alongside
 * the two parents by save.
 */
package app.glue3;

import sheet.ParentGlue;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

import app.sketchpad.points.PointObject;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import rus.sketchpad.model.ObjectSubstitutionException;

public class RegularPolygonVerticesGlue extends ParentGlue {
	private IPointObject firstVertex;
	private IPointObject secondVertex;
	public static final String TYPE_ID = "regular-polygon-vertices-glue";
	/**
	 * N, the number of sides; it divides the full turn in vertexAt and sets the apothem in
	 * computeCenter.
	 */
	private int sideCount;
	/**
	 * m, the vertex the controlled point sits on; 0 gives the first parent itself and 1 gives the
	 * second.
	 */
	private int index;

	public RegularPolygonVerticesGlue(IPointObject firstVertex, IPointObject secondVertex, int m, int N) {
		super(TYPE_ID);
		this.firstVertex = firstVertex;
		this.secondVertex = secondVertex;
		this.index = m;
		this.sideCount = N;
		// Accepts 0 ≤ m ≤ N−1. Because m must also be at least 0, this rules out any N below 1.
		if(((this.index + 1) <= this.sideCount) && (this.index >=0)) {
			addParent(this.firstVertex);
			addParent(this.secondVertex);
		}
		else
			throw new IllegalArgumentException("m shold be between 0 and N-1 in Regular Polygon");
	}

	public RegularPolygonVerticesGlue(NodeReader nodeReader) throws StorageException {
		super(nodeReader, TYPE_ID);
		this.firstVertex = (IPointObject) nodeReader.getChild("vertex0").getObject();
		this.secondVertex = (IPointObject) nodeReader.getChild("vertex1").getObject();
		this.index = nodeReader.getChild("m").getInt();
		this.sideCount = nodeReader.getChild("N").getInt();
		addParent(firstVertex);
		addParent(secondVertex);
	}

	public Class getParentType(int index) {
		if (index != 0 && index != 1)
			throw new IllegalArgumentException("index can be 0 or 1, but got " + index);
		return IPointObject.class;
	}

	public void validate() {
		((PointObject) getControlledObject()).setVector(vertexAt(index) );
	}

	// center of the regular N-gon having v0-v1 as one of its sides
	private Vector2D computeCenter(Vector2D v0, Vector2D v1, int N) {
		Vector2D middle = v0.add(v1).mul(0.5);
		Vector2D side = v1.diff(v0);
		Vector2D normal = (new Vector2D(-side.y, side.x)).norm();
		// side.abs() / tan(π/N) is twice the apothem, and the center lies half of that along the
		// left-hand unit normal from the side's midpoint. Example: v0 (0,0), v1 (2,0) and N 4 give
		// normal (0,1), apoDuplicated 2 and center (1,1).
		double apoDuplicated = side.abs() / Math.tan(2*Math.PI / N / 2);
		return middle.add(normal.mul(apoDuplicated / 2));
	}

	// rotates the first vertex around the polygon center by number steps
	private Vector2D vertexAt(int number) {
		// Continuing the example, m 1 gives angle π/2, and rotating (0,0) about (1,1) lands on
		// (2,0), the second parent; m 0 returns the first parent unchanged.
		double angle = 2*Math.PI * number / sideCount;
		Vector2D c = computeCenter(this.firstVertex.getVector(), this.secondVertex.getVector(), sideCount);
		AffineTransform tf = AffineTransform.getRotateInstance(angle, c.x, c.y);
		return firstVertex.getVector().transform(tf);
	}

	public boolean isDepends(ICanvasObject canvasObject) {
		// Compares by identity, where the other glue classes use equals.
		return canvasObject == firstVertex || canvasObject == secondVertex;
	}

	public boolean isParentsValid() {
		return firstVertex.isValid() && secondVertex.isValid();
	}

	public Vector2D transferMovement(ICanvasObject invoker, Vector2D movement) {
		return movement;
	}

	public boolean substitute(ICanvasObject original, ICanvasObject substitution) throws ObjectSubstitutionException {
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
		// The old parent is captured before replaceParentAt so that it can be reported to the
		// controlled point.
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
		// Keys m and N must match those read by the storage constructor.
		nodeWriter.openChild("m").putInt(index);
		nodeWriter.openChild("N").putInt(sideCount);
	}
}
