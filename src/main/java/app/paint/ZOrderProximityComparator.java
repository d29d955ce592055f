/*
 * Orders by z-order difference times ten minus proximity-class difference, so equal z-orders put
 * the higher proximity class first.
 */
package app.paint;

import java.util.Comparator;

import rus.sketchpad.model.ICanvasObject;

class ZOrderProximityComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        return (((ICanvasObject) o1).getZOrder() - ((ICanvasObject) o2).getZOrder()) * 10 -
                (((ICanvasObject) o1).getController().getProximityClass()-((ICanvasObject) o2).getController().getProximityClass()) ;
    }
}
