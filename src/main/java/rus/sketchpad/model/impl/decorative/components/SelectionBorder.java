package rus.sketchpad.model.impl.decorative.components;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface SelectionBorder {
	/**
	 * Marks the geometry stale; the next layout recomputes it, and in DefaultSelectionBorder other
	 * calls throw until then.
	 */
	void invalidate();

	void layout(SizedComponent sizedComponent, Point2D position);

	void paint(Graphics2D g, Color color);

	boolean intersects(Rectangle2D selectionRect);

	boolean contains(Point2D point);

	boolean containsInner(Point2D point);

	boolean containsInBorder(Point2D point);

	/**
	 * @return code of the handle under the point, 1 for the border itself, 0 if nothing is hit
	 */
	int hitTest(Point2D point);

	Shape getFullBorder();

	Rectangle2D getInnerRectangle();
}
