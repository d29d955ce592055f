package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import rus.sketchpad.view.EditorView;

/**
 * Tracks the selected tool on the canvas and displays corresponding
 * cursors in the rich editor.
 */
class CursorTrackingListener extends MouseMotionAdapter {
	final EditorView canvas;
	final InlineRichEditor inlineEditor;

	CursorTrackingListener(InlineRichEditor inlineEditor, EditorView canvas) {
		this.inlineEditor = inlineEditor;
		this.canvas = canvas;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// Copies the canvas cursor on every mouse move, so the editor shows whatever cursor the
		// selected canvas tool currently sets.
		inlineEditor.setCursor(canvas.getCursor());
	}
}
