/*
 * Undoes the last edit in the expression panel, or beeps when there is nothing to undo.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UndoAction extends AbstractAction {
	
	final ExpressionPanel panel;
	
	UndoAction(ExpressionPanel panel) {
		super();
		this.panel = panel;
		putValue(NAME, "undo");
	}
	public void actionPerformed(ActionEvent e) {
		// A held undo buffer is released through unlockUndo before the undo manager is queried.
		if (panel.undoBuffer != null)
			panel.unlockUndo();
		if (panel.undoManager.canUndo())
			panel.undoManager.undo();
		else
			Toolkit.getDefaultToolkit().beep();
	}
	/**
	 * Enablement is taken live from canUndo instead of the stored enabled flag.
	 */
	public boolean isEnabled() {
		return panel.undoManager.canUndo();
	}
}
