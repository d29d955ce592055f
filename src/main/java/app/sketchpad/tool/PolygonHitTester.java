/*
 * Hit-tests a filled polygon. Rectangle tests build a closed even-odd path from the polygon's
 * points, while point tests use a winding number and return either zero or maximum distance in
 * class 3.
 */
package app.sketchpad.tool;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.List;

import app.polygon.FilledPolygonObject;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ProximityDistance;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.EditorView;

public class PolygonHitTester extends BaseComponentController {
	/**
	 * Represents impenetrable surface where distance can only be 0 or
	 * infinite.
	 */
	public static final ProximityDistance FAR_PROXIMITY = new ProximityDistance(Double.MAX_VALUE, 3);
	/**
	 * Represents impenetrable surface where distance can only be 0 or
	 * infinite.
	 */
	public static final ProximityDistance NEAR_PROXIMITY = new ProximityDistance(0, 3);

	public PolygonHitTester(ICanvasObjectFactory factory, ICanvasObject obj) {
		super(factory, obj);
	}

	@Override
	public boolean intersects(ISheet sheet, EditorView view, Rectangle2D r) {
		GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		List points = ((FilledPolygonObject) object)
				.getPoints();
		// Requires a non-empty point list, because get(0) fails otherwise.
		Vector2D p = (Vector2D) points.get(0);
		path.moveTo((float) p.x, (float) p.y);
		for (int i = 1; i < points.size(); i++) {
			p = (Vector2D) points.get(i);
			path.lineTo((float) p.x, (float) p.y);
		}
		path.closePath();
		return path.intersects(r);
	}

	@Override
	public ProximityDistance hitTest(ISheet sheet, EditorView view, Vector2D p) {
		List points = ((FilledPolygonObject) object)
				.getPoints();
		// Fewer than three points enclose no area, so the result is always far.
		if (points.size() < 3) {
			return FAR_PROXIMITY;
		}
		boolean contains = containsPoint((Vector2D[]) points.toArray(new Vector2D[0]), p);
		return contains ? NEAR_PROXIMITY : FAR_PROXIMITY;
	}

	public int getProximityClass() {
		return 3;
	}

	private boolean containsPoint(Vector2D[] points, Vector2D p) {
		// Any nonzero winding number counts as inside, so a point wrapped once or twice, in either
		// direction, is a hit.
		return 0 != GeometryUtils.windingNumber(points, p);
	}
}
