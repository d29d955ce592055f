/*
 * Swing action named "undo" that reverts the last edit through the formula editor's undo manager.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class UndoAction extends AbstractAction {
    final FormulaEditor formulaEditor;

    UndoAction(FormulaEditor formulaEditor) {
        this.formulaEditor = formulaEditor;
        putValue(Action.NAME, "undo");
    }

    /**
     * Checks canUndo first, so invoking the action with an empty history beeps instead of letting
     * the undo manager throw.
     */
    public void actionPerformed(final ActionEvent e) {
        if (formulaEditor.undoManager.canUndo()) {
            formulaEditor.undoManager.undo();
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Computed on each query from canUndo, so the state follows edits without any listener.
     */
    @Override
    public boolean isEnabled() {
        return formulaEditor.undoManager.canUndo();
    }

}
