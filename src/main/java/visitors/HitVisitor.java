/*
 * Visitor that passes every visited object to a SelectionVisitor built from the same arguments. It
 * reports only the first of that visitor's sorted results, or null when nothing matched.
 */
package visitors;

import java.awt.Point;
import java.util.List;

import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.Space;

/**
 * Находит один, верхний под точкой, объект, прошедший фильтр.
 */
public class HitVisitor implements ObjectVisitor {
    private final SelectionVisitor tester;

    public HitVisitor(ISheet sheet, EditorView view, Space space, ObjectFilter filter, Point point, int selectionSpot) {
        tester = new SelectionVisitor(sheet, view, space, filter, point, selectionSpot);
    }

    public void visit(ICanvasObject object) {
        tester.visit(object);
    }

    public ICanvasObject getResult() {
        List result = tester.getResult();
        // SelectionVisitor.getResult sorts the list by reverse zOrder, so index 0 is the object
        // highest in that order.
        return result.isEmpty() ? null : (ICanvasObject) result.get(0);
    }
}
