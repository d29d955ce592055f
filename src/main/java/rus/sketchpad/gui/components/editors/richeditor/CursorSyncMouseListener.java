/*
 * Mouse-motion listener that copies the canvas's current cursor onto the owning inline editor
 * panel on every mouse move, so the panel shows the same cursor as the canvas under it.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import rus.sketchpad.view.EditorView;

/**
     * При движении мыши берёт курсор холста.
     */
    class CursorSyncMouseListener extends MouseMotionAdapter {
        final EditorView canvas;
		final InlineEditorPanel owner;

		CursorSyncMouseListener(InlineEditorPanel owner, EditorView canvas) {
            this.owner = owner;
            this.canvas = canvas;
        }

        @Override public void mouseMoved(MouseEvent e) {
            owner.setCursor(canvas.getCursor());
        }
}
