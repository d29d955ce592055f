/*
 * Orders canvas objects by z-order difference times 10, minus the difference in proximity class.
 * When z-orders are equal, the higher proximity class sorts first.
 */
package canvas;

import java.util.Comparator;

import rus.sketchpad.model.ICanvasObject;

class ZOrderComparator implements Comparator {
	public int compare(Object first, Object second) {
		return 10
				* (((ICanvasObject) first).getZOrder() - ((ICanvasObject) second)
				.getZOrder())
				- (((ICanvasObject) first).getController().getProximityClass() - ((ICanvasObject) second)
				.getController().getProximityClass());
	}
}
