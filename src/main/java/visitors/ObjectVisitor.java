package visitors;

import rus.sketchpad.model.ICanvasObject;

/**
 * Обходчик объектов чертежа (см. ModelHelpers.visit).
 */
public interface ObjectVisitor {
    public void visit(ICanvasObject object);
}
