package rus.sketchpad.global;

import rus.sketchpad.model.ICanvasObject;

/**
 * Получает уведомления о выделении и снятии выделения с отдельных объектов.
 */
public interface IDetailedSelectionListener {
    public void objectSelected(ICanvasObject object);
    public void objectUnselected(ICanvasObject object);
}
