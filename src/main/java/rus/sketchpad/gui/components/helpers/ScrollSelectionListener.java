/*
 * Stretches the popup list's selection from row 0 to the visible edge in the direction the
 * vertical scroll bar moved.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Updates the list selection when the popup list is scrolled
 */
class ScrollSelectionListener implements AdjustmentListener {
    private int oldValue;
    final CommandPopupMenu popup;

    ScrollSelectionListener(CommandPopupMenu popup) {
        this.popup = popup;
        // Starting at -1 makes the first event, with a value of 0 or more, count as a downward
        // move.
        this.oldValue = -1;
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        final int value = e.getValue();
        int index;
        if (value > oldValue) {
            index = popup.list.getLastVisibleIndex();
            popup.list.setSelectionInterval(0, index);
        }
        else if (value < oldValue) {
            index = popup.list.getFirstVisibleIndex();
            popup.list.setSelectionInterval(0, index);
        }
        // Equal values change no selection and only record the value.
        oldValue = value;
    }
}
