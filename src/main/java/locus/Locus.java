/*
 * Read-only view of a sampled curve: its node chain, bounding box, point array, sample count and
 * distance query.
 */
package locus;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.model.Vector2D;

public interface Locus extends ParametricCurve{
	public NodeView getHead();
	public Rectangle2D getBounds();
	public double ldistance(Vector2D point);
	public boolean isEmpty();
	public Vector2D[] getValues();
	public int size();
}
