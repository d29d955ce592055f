package sheet;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the sheet change listeners.
 */
class SheetChangeListener implements ChangeListener {
    final Sheet sheet;

    SheetChangeListener(Sheet sheet) {
        this.sheet = sheet;
    }

    /**
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent e) {
        // The incoming event is not passed on; sheet listeners always receive the sheet's shared
        // change event.
        sheet.listeners.fireEvent(sheet.changeEvent);
    }
}
