/*
 * Handles typed characters for the expression panel and for other text components. In validating
 * mode only characters found in allowedCharacters get through. Outside validating mode any
 * non-control character is inserted. For the expression field, when no template is active, a space
 * may be put in front of the text so that it does not run into an adjacent identifier token.
 * Otherwise the text goes to the template parameter editor.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import app.editor.ArithmeticDocument;
import app.syntax.Token;

class CharacterInsertAction extends AbstractAction {
	
	final ExpressionPanel panel;

	CharacterInsertAction(ExpressionPanel panel) {
		super();
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == panel.txtExpression) {
			String s = e.getActionCommand();
			// The action command must be non-empty, because its first character decides whether
			// the input is accepted.
			char ch = s.charAt(0);
			if (panel.validatingMode) {
				if (panel.allowedCharacters.indexOf(ch) >= 0) {
					if (panel.templates.empty()) {
						ArithmeticDocument ad = panel.txtExpression.getAEDocument();
						int p0 = panel.txtExpression.getSelectionStart();
						int p1 = panel.txtExpression.getSelectionEnd();
						Token t0 = ad.getToken(p0);
						Token t1 = ad.getToken(p0);
						// The selection starts exactly at a token boundary. If the token before it
						// is an identifier, the inserted text gets a leading space, so typing "x"
						// just after the identifier "ab" yields "ab x" rather than "abx".
						if (t0 != null && t0.getStartPos() == p0) {
							// Check left to the selection.
							Token c = t0.getPrev();
							if (c != null && ArithmeticDocument.isIdentifierToken(c)
									&& (s.length() == 0 || !Character.isWhitespace(s.charAt(0)))) {
								s = " " + s;
							}
						}
						if (t1 != null && t1.getEndPos() == p1) {
							// Check right to the selection.
							Token c = t1.getNext();
							if (c != null && ArithmeticDocument.isIdentifierToken(c)
									&& (s.length() == 0 || !Character.isWhitespace(s.charAt(0)))) {
								s = " " + s;
							}
						}
						ExpressionPanel.replaceSelection(panel.txtExpression, s);
					} else {
						// Pass character to template parameter editor.
						panel.templates.dispatchString(e.getActionCommand());
					}
				}
			} else {
				// Without validation every printable character is accepted, and control characters
				// such as backspace are dropped.
				if (!Character.isISOControl(ch))
					ExpressionPanel.replaceSelection(panel.txtExpression, s);
			}
		} else {
			// Other text fields get the same acceptance test but a plain replaceSelection, with no
			// spacing and no template handling.
			JTextComponent comp = (JTextComponent) e.getSource();
			String s = e.getActionCommand();
			char ch = s.charAt(0);
			if (panel.validatingMode && panel.allowedCharacters.indexOf(ch) >= 0
					|| !panel.validatingMode && !Character.isISOControl(ch)) {
				comp.replaceSelection(s);
			}
		}
	}
}
