/*
 * Relays undo-manager events to an UndoRedoController. Transaction start and finish refresh its
 * buttons. History changes rebuild the undo list, and a cleared redo history rebuilds the redo
 * list, both from the active sheet's undo manager.
 */
package actions;

import app.sketchpad.commands.UndoListener;
import app.sketchpad.commands.UndoManager2;

final class UndoHistoryListener implements UndoListener {
    final UndoRedoController controller;

    UndoHistoryListener(UndoRedoController controller) {
        this.controller = controller;
    }

    public void onTxCreated() {
        controller.updateButtons();
    }

    public void onTxFinished() {
        controller.updateButtons();
    }

    /**
     * Rebuilds the undo list group from the full undo history, passing 0 as the final argument.
     */
    public void onHistoryChanged() {
        UndoManager2 manager = controller.getActiveSheet().getUndoManager();
        controller.populateHistory(controller.undoListGroup, controller.undoCommand, manager.getUndoHistory(), 0);
    }

    /**
     * Rebuilds the redo list group from the redo history, passing 1 where the undo path passes 0.
     */
    public void onRedoCleared() {
        UndoManager2 manager = controller.getActiveSheet().getUndoManager();
        controller.populateHistory(controller.redoListGroup, controller.redoCommand, manager.getRedoHistory(), 1);
    }
}
