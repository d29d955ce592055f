package visitors;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.paint.FrameRenderer;
import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ProximityDistance;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.Space;

/**
 * Собирает все объекты, прошедшие фильтр, которые находятся под точкой
 * (не дальше, чем selectionSpot), верхний первым: в обратном порядке рисования.
 */
public class SelectionVisitor implements ObjectVisitor {
    protected final ISheet sheet;
    protected final EditorView view;
    protected final Space space;
    protected final ObjectFilter filter;
    protected final Point point;
    protected final int selectionSpot;

    private final List result = new ArrayList();

    public SelectionVisitor(ISheet sheet, EditorView view, Space space, ObjectFilter filter, Point point, int selectionSpot) {
        this.sheet = sheet;
        this.view = view;
        this.space = space;
        this.filter = filter;
        this.point = point;
        this.selectionSpot = selectionSpot;
    }

    public void visit(ICanvasObject object) {
        if (hitTest(object) != null) {
            // нарисованный позже лежит выше
            result.add(0, object);
        }
    }

    /**
     * @return proximity of the object to the point, or null if the object is
     *         filtered out or too far
     */
    protected ProximityDistance hitTest(ICanvasObject object) {
        if (!filter.evaluate(object)) return null;
        ProximityDistance distance = object.getController().hitTest(sheet, view, point);
        if (distance == null || distance.compareDistance(selectionSpot) > 0) return null;
        return distance;
    }

    public List getResult() {
        Collections.sort(result, Collections.reverseOrder(FrameRenderer.zOrder));
        return result;
    }
}
