package rus.sketchpad.global;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Помечает книгу изменённой при изменении библиотеки макросов (и её локальной группы).
 */
final class WorkbookClosure implements ChangeListener {
    private final Workbook owner;

    WorkbookClosure(Workbook owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        owner.setModified(true);
    }
}
