/*
 * Switches the expression panel between basic expression editing and advanced JavaScript editing,
 * according to the basic-mode button. Before going back to basic mode, an edited script needs user
 * confirmation.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import expr.functions.JavaScriptPrinter;
import rus.sketchpad.view.Dialogs;

class ModeToggleAction extends AbstractAction {
	
	final ExpressionPanel panel;

	ModeToggleAction(ExpressionPanel panel) {
		super();
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			boolean basicMode = panel.btnBasicMode.isSelected();
			// The prompt appears only if a script was set and then changed. If the user declines,
			// the advanced button is reselected and nothing else happens.
			if (basicMode && panel.jsSet && panel.jsChanged && Dialogs.confirmOk(panel.txtExpression, ExpressionPanel.rbundle.getString("overwrite-script")) != JOptionPane.OK_OPTION) {
				// Reset button state.
				panel.btnAdvancedMode.setSelected(true);
				return;
			}
			// A parsed expression tree is converted to JavaScript. Otherwise the editor's current
			// script is kept as it is.
			if (!basicMode) {
				// Advanced mode
				if (panel.isExpressionParsed()) {
					// Transform tree in script and set to editor.
					String script = JavaScriptPrinter.toJavaScript(panel.getRootNode());
					panel.setJavaScript(script);
				} else {
					panel.setJavaScript(panel.jsEditor.getScript());
				}
			} else {
				// Basic mode
				panel.setExpression(panel.lastExpression);
			}
			// Runs after either switch so that the visible tab matches the new mode.
			panel.updateActiveTab();
		} catch (Exception ex) {
			// Checked exceptions from the conversion escape as unchecked ones.
			throw new RuntimeException(ex);
		}
	}
}
