/*
 * Gathers every undoable edit from the panel's document into a single CompoundEdit kept in the
 * panel's undoBuffer, creating a new one whenever the buffer is null.
 */
package rus.sketchpad.gui.components.expression;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CompoundEdit;

class UndoableEditRecorder implements UndoableEditListener {
    final ExpressionPanel panel;

    UndoableEditRecorder(ExpressionPanel panel) {
        this.panel = panel;
    }

    public void undoableEditHappened(UndoableEditEvent undoableEditEvent) {
        if (panel.undoBuffer == null) {
            panel.undoBuffer = new CompoundEdit();
        }
        // Once the compound edit has been ended, addEdit refuses further edits, so they are not
        // recorded until the buffer is reset to null.
        panel.undoBuffer.addEdit(undoableEditEvent.getEdit());
    }
}
