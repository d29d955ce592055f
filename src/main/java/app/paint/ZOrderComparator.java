/*
 * Orders canvas objects by ascending z-order, returning the difference of their z-orders; compare
 * casts both arguments.
 */
package app.paint;

import java.util.Comparator;

import rus.sketchpad.model.ICanvasObject;

class ZOrderComparator implements Comparator {

    public int compareZOrder(ICanvasObject o1, ICanvasObject o2) {
        return o1.getZOrder() - o2.getZOrder();
    }

    public int compare(Object o1, Object o2) {
        return compareZOrder((ICanvasObject) o1, (ICanvasObject) o2);
    }

}
