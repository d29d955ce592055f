/*
 * Hit-tests a stroke by recomputing its painted area for the view on every call. Rectangle tests
 * check for overlap, and point tests return zero or maximum distance in proximity class 1.
 */
package app.sketchpad.tool;

import java.awt.geom.Rectangle2D;

import app.paint.StrokePainter;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ProximityDistance;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.stroke.StrokeFactory;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObject;
import rus.sketchpad.view.EditorView;

public class StrokeHitTester extends BaseComponentController {
    private static final ProximityDistance
            NEAR_PROXIMITY = new ProximityDistance(0, 1),
            FAR_PROXIMITY = new ProximityDistance(Double.MAX_VALUE, 1);

    public StrokeHitTester(StrokeFactory factory, StrokeObject obj) {
        super(factory, obj);
    }

    @Override
    public boolean intersects(ISheet sheet, EditorView view, Rectangle2D r) {
        // The area is rebuilt on each call without caching, so it always reflects the view's
        // current state.
        return StrokePainter.computeStrokeArea((StrokeObject) object, view).intersects(r);
    }

    @Override
    public ProximityDistance hitTest(ISheet sheet, EditorView view, Vector2D v) {
            // Only points inside the painted area count as hits; being near its edge does not.
            return StrokePainter.computeStrokeArea((StrokeObject) object, view).contains(v.x, v.y)
                    ? NEAR_PROXIMITY : FAR_PROXIMITY;
    }

    public int getProximityClass() {
        return 1;
    }
}
