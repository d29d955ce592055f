package app.sketchpad.tool;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.ProximityDistance;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.EditorView;
import vectors.VectorType;

public class LineController extends BaseComponentController {
	public LineController(VectorType vectorType, ICanvasObject object) {
		super(vectorType, object);
	}

	/**
	 * Determines if this line intersects the specified
	 * rectangle.
	 * @param rect the specified <code>Rectangle</code>
	 * @return true if the line intersects the specified rectangle
	 *         false if the line does not intersects the specified rectangle
	 */
	@Override
	public boolean intersects(ISheet sheet, EditorView v, Rectangle2D rect) {
		// Clips the infinite line to the rectangle. Keeping parameters in [0, 1] limits the test
		// to the segment from origin to origin plus vector.
		IVectorObject vo = (IVectorObject)object;
		Vector2D origin = vo.getOrigin();
		Vector2D direction = vo.getVector();
		Interval interval = GeometryUtils.lineRectangleRange(rect, origin, direction);
		if (interval == null) return false;
		interval = interval.intersectBounds(0, 1);
		if (interval == null) return false;
		return true;
	}

	public static final ProximityDistance FARTHEST_PROXIMITY = new ProximityDistance(Double.MAX_VALUE, 2);

	/**
	 * Distance between the point and the segment when the point projects
	 * strictly inside it; otherwise the farthest proximity.
	 */
	@Override
	public ProximityDistance hitTest(ISheet sheet, EditorView v, Vector2D point) {
		IVectorObject vo = (IVectorObject)object;
		Vector2D origin = vo.getOrigin();
		Vector2D direction = vo.getVector();
		// A near-zero vector is treated as a point, which also avoids dividing by its squared
		// length.
		if (direction.abs2() <= 1e-10) {
			double distance = origin.distance(point);
			return new ProximityDistance(distance, getProximityClass());
		}
		double t = point.diff(origin).dotprod(direction) / direction.abs2(); // projection parameter along the vector
		// Projections at or beyond either endpoint count as misses, so the endpoints themselves
		// never hit.
		if (1.0 <= t) return FARTHEST_PROXIMITY;
		if (0.0 >= t) return FARTHEST_PROXIMITY;
		// With origin (0,0), vector (10,0) and point (4,3): t is 0.4, the foot is (4,0), the
		// distance is 3, and 6 is reported.
		double distance = origin.translate(direction.x * t, direction.y * t).distance(point);
		return new ProximityDistance(distance * 2.0, 2);
	}

	public int getProximityClass() {
		return 2;
	}
}
