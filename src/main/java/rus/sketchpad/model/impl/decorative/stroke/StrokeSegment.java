/*
 * Immutable record of one drawn stroke piece: its shape, curve parameter, rotation angle and a
 * count, which StrokeVariant fills with the step for straight strokes and 2 for curly ones.
 */
package rus.sketchpad.model.impl.decorative.stroke;

import java.awt.Shape;

public class StrokeSegment
{
	public final Shape shape;

	public final double location;

	public final double angle;

	public final int count;
	
	public StrokeSegment(Shape shape, double location, double angle, int count)
	{
		this.shape = shape;
		this.location = location;
		this.angle = angle;
		this.count = count;
	}
}
