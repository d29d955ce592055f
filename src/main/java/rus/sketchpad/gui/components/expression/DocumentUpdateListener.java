/*
 * Recomputes the calculator dialog's results after every document change, including attribute-only
 * changes reported through changedUpdate.
 */
package rus.sketchpad.gui.components.expression;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentUpdateListener implements DocumentListener {
	
	final ExpressionCalculatorDialog dialog;

	DocumentUpdateListener(ExpressionCalculatorDialog dialog) {
		this.dialog = dialog;
	}

	public void insertUpdate(DocumentEvent e) {
		dialog.updateResults();
	}

	public void removeUpdate(DocumentEvent e) {
		dialog.updateResults();
	}

	public void changedUpdate(DocumentEvent e) {
		dialog.updateResults();
	}
}
