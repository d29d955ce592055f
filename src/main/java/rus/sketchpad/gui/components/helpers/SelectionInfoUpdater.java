/*
 * Rewrites the popup's info label with the number of selected rows each time the list selection
 * changes.
 */
package rus.sketchpad.gui.components.helpers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rus.sketchpad.global.SketchpadResources;

/**
 * Manages the updating of the selection info label
 */
class SelectionInfoUpdater implements ListSelectionListener {
    final CommandPopupMenu popup;

    SelectionInfoUpdater(CommandPopupMenu popup) {
        this.popup = popup;
    }

    public void valueChanged(ListSelectionEvent e) {
        // With single-interval selection, rows 2..6 give 6-2=4, which is reported as 5.
        int count = popup.list.getSelectionModel().getMaxSelectionIndex() - popup.list.getSelectionModel().getMinSelectionIndex();
        popup.infoLabel.setText(SketchpadResources.formatMessage(popup.infoPattern, count + 1));
    }

}
