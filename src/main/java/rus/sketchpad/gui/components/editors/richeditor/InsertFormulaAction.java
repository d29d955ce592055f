/*
 * Inserts a formula element into a rich text pane as HTML markup. If a formula is already
 * selected, it runs the helper's merge-text-and-formulae action instead. Otherwise the action
 * command holds the formula text, which is parsed first. Only when parsing succeeds is markup
 * built from the current font size and the default antiqua font; the selection is then replaced by
 * a space and the inherited HTML insertion runs.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.global.SketchpadResources;
import sketchpad.gui.components.FontComboBoxModel;
import rus.sketchpad.gui.mathml.editorkit.MathMLDocument;
import rus.sketchpad.view.Dialogs;
import app.syntax.ExpressionParser;

public class InsertFormulaAction extends HTMLEditorKit.InsertHTMLTextAction {
	/**
	 * Arguments are 1 the formula text, 2 the size in points, 3 the font family; formula x+1 at
	 * size 12 yields font-size:12pt and formula="x+1".
	 */
	private final String format = "<formula style=\"font-size:%2$dpt; font-family:'%3$s'\" formula=\"%1$s\">";
	private final ExpressionParser analyzer = new ExpressionParser();

	public InsertFormulaAction() {
		super("insert-formula", "<formula formula=\"\">", HTML.Tag.BODY, MathMLDocument.formulaTag);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JEditorPane editor = getEditor(e);
		StyledEditorKit kit = (StyledEditorKit) editor.getEditorKit();
		RichEditorHelper fm = RichEditorHelper.getHelper((RichTextPane) editor);
		if (fm.isFormulaSelected())
			fm.invokeAction("merge-text-and-formulae");
		else {
			int fontSize = fm.getCurrentFontSize();
			if (fontSize <= 0) {
				// fall back to the font size of the input attributes
				MutableAttributeSet attr = kit.getInputAttributes();
				fontSize = StyleConstants.getFontSize(attr);
			}
			String formula = e.getActionCommand();
			try {
				analyzer.parseCached(formula);
				html = String.format(format, formula, fontSize, FontComboBoxModel.defaultAntiquaName());
			} catch (Throwable t) {
				Dialogs.showRootError(SketchpadResources.getString("gui.text-editor-actions.invalid-formula"));
				return;
			}

			// replace the selection with a space
			editor.replaceSelection(" ");

			// insert the formula markup
			super.actionPerformed(e);
		}
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
