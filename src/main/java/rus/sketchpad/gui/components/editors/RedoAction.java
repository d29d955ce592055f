/*
 * Swing action named "redo" that re-applies the last undone edit through the formula editor's undo
 * manager.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class RedoAction extends AbstractAction {
    final FormulaEditor formulaEditor;

    RedoAction(FormulaEditor formulaEditor) {
        this.formulaEditor = formulaEditor;
        putValue(Action.NAME, "redo");
    }

    public void actionPerformed(final ActionEvent e) {
        formulaEditor.undoManager.redo();
    }

    /**
     * The enabled state is read from the undo manager on every call, so it follows the history
     * without change events.
     */
    @Override
    public boolean isEnabled() {
        return formulaEditor.undoManager.canRedo();
    }

}
