/*
 * Hit-tests a line object against a selection rectangle and a point, limiting each test to the
 * line's parameter bounds and, for smart lines other than segments, to a smart range the object
 * computes for the current sheet and view. Point tests report a doubled distance in proximity
 * class 2.
 */
package app.sketchpad.tool;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.ProximityDistance;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.LineComponent;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.view.EditorView;

public class LineHitTester extends BaseComponentController {

	/**
	 * Returned when a point's parameter falls outside the smart range, so the line ranks as far
	 * away as possible.
	 */
	public static final ProximityDistance FAR_PROXIMITY = new ProximityDistance(Double.MAX_VALUE, 2);

	public LineHitTester(LineComponent factory, ICanvasObject o) {
		super(factory, o);
	}

	@Override
	public boolean intersects(ISheet sheet, EditorView view, Rectangle2D r) {
		ILineObject lo = (ILineObject) object;
        // Interval of line parameters along the origin and tangent that lies within r; a null
        // result is treated as a miss.
        Interval range = GeometryUtils.lineRectangleRange(r, lo.getOrigin(), lo.tangent());
        if (range == null) return false;
        // check that range falls within bounds
        if (range.intersectBounds(lo.getRangeLower(), lo.getRangeUpper()) == null) {
            return false;
        }
        // for smart non-segment lines the range must also meet the smart range
        if (lo.isSmart() && lo.getLineVariant() != LineVariant.SEGMENT) {
            return range.intersect(lo.getSmartRange(sheet, view)) != null;
        }
        // range meets the line's bounds, so we have intersection
        return true;
	}

	@Override
	public ProximityDistance hitTest(ISheet sheet, EditorView view, Vector2D p) {
		ILineObject o = (ILineObject) object;
		// t is the point's parameter on the line, and d is the distance from the point to the line
		// position at t.
		double t = o.toParametric(p);
		double d = o.toCoordinate(t).distance(p);
		// smart range check for non-segment lines
		if (o.isSmart() && o.getLineVariant() != LineVariant.SEGMENT) {
			// Outside the smart range the point is reported far, even when it lies on the line.
			if (!o.getSmartRange(sheet, view).contains(t)) {
				return FAR_PROXIMITY;
			}
		}
		// The distance is doubled, so a point 3 units away reports 6 in class 2.
		return new ProximityDistance(d * 2, 2);
	}

	public int getProximityClass() {
		return 2;
	}
}
