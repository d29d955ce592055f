/*
 * Styles the argument editor as focused or unfocused. On focus gain and focus loss it swaps the
 * editor's background and border between JSEditorPanel's focused and unfocused constants.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusHighlightAdapter extends FocusAdapter {
	
	final JSEditorPanel editor;

	FocusHighlightAdapter(JSEditorPanel editor) {
		super();
		this.editor = editor;
	}

	/**
	 * The argument editor is restyled whatever component this adapter is registered on.
	 */
	public void focusGained(FocusEvent e) {
		editor.argEditor.setBackground(JSEditorPanel.ARG_EDITOR_BACKGROUND_FOCUSED);
		editor.argEditor.setBorder(JSEditorPanel.ARG_EDITOR_BORDER_FOCUSED);
	}

	public void focusLost(FocusEvent e) {
		editor.argEditor.setBackground(JSEditorPanel.ARG_EDITOR_BACKGROUND_UNFOCUSED);
		editor.argEditor.setBorder(JSEditorPanel.ARG_EDITOR_BORDER_UNFOCUSED);
	}

}
