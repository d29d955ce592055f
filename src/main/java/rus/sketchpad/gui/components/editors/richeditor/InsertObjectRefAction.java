/*
 * Inserts an object-ref element whose ref-id is the action command. The selection is replaced by a
 * space first, and then the inherited HTML insertion runs with the rebuilt markup.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.gui.mathml.editorkit.MathMLDocument;

public class InsertObjectRefAction extends HTMLEditorKit.InsertHTMLTextAction {
	private final String format = "<object-ref ref-id=\"%1$s\">";

	public InsertObjectRefAction() {
		super("insert-object-ref",
			"<object-ref ref-id=\"\">", HTML.Tag.BODY,
			MathMLDocument.objectRefTag);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String objId = e.getActionCommand();
		// html is the inherited field the superclass inserts, so it is rebuilt on every call.
		this.html = String.format(format, objId);

		// replace the selection with a space
		getEditor(e).replaceSelection(" ");

		super.actionPerformed(e);
	}

	/**
	 * Enabled only while a focused text component exists and is both editable and enabled.
	 */
	@Override
	public boolean isEnabled() {
		JTextComponent t = getFocusedComponent();
		return t != null && t.isEditable() && t.isEnabled();
	}
}
