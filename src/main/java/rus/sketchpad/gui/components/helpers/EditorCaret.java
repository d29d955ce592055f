package rus.sketchpad.gui.components.helpers;

import java.awt.Rectangle;

import javax.swing.text.DefaultCaret;

/**
 * Каретка вложенной панели ссылки на объект внутри редактируемого текста:
 * своей каретки не показывает (видна каретка внешнего редактора) и не
 * прокручивает панель, выделение рисует.
 */
public class EditorCaret extends DefaultCaret {
    public EditorCaret() {
    }

    public void setVisible(boolean visible) {
        super.setVisible(false);
    }

    protected void adjustVisibility(Rectangle nloc) {
    }
}
