/*
 * Sets the drag cursor when a tree drag enters a drop site. A move cursor is shown when the drop
 * action includes MOVE, a copy cursor when it includes only COPY, and a no-drop cursor otherwise.
 * Exit and drop-end events do nothing.
 */
package tree.dnd;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;

/**
 * Displays cursor for dnd operations.
 */
class CursorDragSourceListener extends DragSourceAdapter {
    final ItemsTreeModel model;

    CursorDragSourceListener(ItemsTreeModel model) {
        this.model = model;
    }

    @Override
    public void dragEnter(DragSourceDragEvent e) {
        final DragSourceContext context = e.getDragSourceContext();
        //intersection of the users selected action, and the source and target actions
        if ((e.getDropAction() & DnDConstants.ACTION_MOVE) != 0) {
            context.setCursor(DragSource.DefaultMoveDrop);
        } else if ((e.getDropAction() & DnDConstants.ACTION_COPY) != 0) {
            context.setCursor(DragSource.DefaultCopyDrop);
        } else {
            context.setCursor(DragSource.DefaultMoveNoDrop);
        }
    }

    @Override
    public void dragExit(DragSourceEvent event) {
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent event) {/*Not implemented.*/}

}
