package rus.sketchpad.gui.components.helpers;

import java.awt.Rectangle;

import javax.swing.text.DefaultCaret;

/**
 * Каретка панелей, которые только рисуют текст: не мигает, не рисует
 * выделение и не прокручивает панель.
 */
public class ReadOnlyCaret extends DefaultCaret {
    public ReadOnlyCaret() {
    }

    public void setVisible(boolean visible) {
        super.setVisible(false);
    }

    public void setSelectionVisible(boolean visible) {
        super.setSelectionVisible(false);
    }

    protected void adjustVisibility(Rectangle nloc) {
    }
}
