package rus.sketchpad.global;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Помечает книгу изменённой при любом изменении одного из её листов.
 */
final class SheetListener implements ChangeListener {
    private final Workbook owner;

    SheetListener(Workbook owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        owner.setModified(true);
    }
}
