package visitors;

import java.awt.Point;

import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ProximityDistance;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.Space;

/**
 * Находит один, ближайший к точке, объект, прошедший фильтр.
 */
public class HitVisitor implements ObjectVisitor {
    private final SelectionVisitor tester;

    private ICanvasObject result = null;
    private ProximityDistance resultDistance = null;

    public HitVisitor(ISheet sheet, EditorView view, Space space, ObjectFilter filter, Point point, int selectionSpot) {
        tester = new SelectionVisitor(sheet, view, space, filter, point, selectionSpot);
    }

    public void visit(ICanvasObject object) {
        ProximityDistance distance = tester.hitTest(object);
        if (distance != null && (resultDistance == null || ProximityDistance.min(distance, resultDistance) == distance)) {
            result = object;
            resultDistance = distance;
        }
    }

    public ICanvasObject getResult() {
        return result;
    }
}
