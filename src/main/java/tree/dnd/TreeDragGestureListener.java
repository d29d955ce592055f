/*
 * Starts a move drag of the tree's selected path, packaged as a PathSelection. The drag starts
 * only when a path is selected and it is deeper than the model's rootDepth.
 */
package tree.dnd;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import javax.swing.tree.TreePath;

/**
 * Performs dnd operation.
 */
class TreeDragGestureListener implements DragGestureListener {

    final ItemsTreeModel model;

    TreeDragGestureListener(ItemsTreeModel model) {
        this.model = model;
    }

    public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
        final TreePath selectionPath = model.itemsTree.getSelectionPath();
        // This is the same test as isBeyondRoot, so top-level nodes cannot be dragged.
        if (selectionPath != null && selectionPath.getPathCount() > model.rootDepth) {
            model.dragSource.startDrag(dragGestureEvent,
                    DragSource.DefaultMoveDrop,
                    new transfer.PathSelection(selectionPath, false),
                    model.dragSourceListener);
        }
    }
}
