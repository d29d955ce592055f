/*
 * Mouse handler for a CommandPopupMenu list. Moving or dragging selects every row from the first
 * down to the row under the pointer. A press hides the popup and runs the command at the last
 * selected row.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import org.pietschy.command.ActionCommand;

class CommandListMouseHandler extends MouseAdapter implements MouseMotionListener {

    final CommandPopupMenu popupMenu;

    CommandListMouseHandler(CommandPopupMenu contextMenu) {
        this.popupMenu = contextMenu;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        mouseMoved(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // The selection always starts at row 0; when locationToIndex returns -1, only row 0 is
        // selected.
        int index = popupMenu.list.getUI().locationToIndex(popupMenu.list, e.getPoint());
        if (index >= 0) {
            popupMenu.list.setSelectionInterval(0, index);
        } else {
            popupMenu.list.setSelectionInterval(0, 0);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        ActionCommand command = popupMenu.listModel.getItem(
                popupMenu.list.getMaxSelectionIndex());
        // The command is read before the popup is hidden, and the popup is hidden before the
        // command runs.
        popupMenu.setVisible(false);
        command.execute();
    }
}
