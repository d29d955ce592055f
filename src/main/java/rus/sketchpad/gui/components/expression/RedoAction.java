/*
 * Redo action for the expression panel, named "redo". When an undo buffer is pending, unlockUndo()
 * is called before the undo manager is consulted. Redo runs only if the manager can redo, and the
 * action reports itself enabled only while that holds.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RedoAction extends AbstractAction {
    final ExpressionPanel panel;

    RedoAction(ExpressionPanel panel) {
        this.panel = panel;
        putValue(NAME, "redo");
    }

    public void actionPerformed(ActionEvent e) {
        if (panel.undoBuffer != null) {
            panel.unlockUndo();
        }
        if (panel.undoManager.canRedo()) {
            panel.undoManager.redo();
        }
    }

    @Override
    public boolean isEnabled() {
        return panel.undoManager.canRedo();
    }
}
