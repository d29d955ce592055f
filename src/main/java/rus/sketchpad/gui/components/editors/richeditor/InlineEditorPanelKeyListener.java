/*
 * Forwards each typed, pressed and released key event from the inline editor to the panel's
 * callback and lets the panel act on the result, so a SUBMIT or RESET from any of them closes the
 * editor.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class InlineEditorPanelKeyListener implements KeyListener {

    final InlineEditorPanel panel;

    InlineEditorPanelKeyListener(InlineEditorPanel _panel) {
        this.panel = _panel;
    }

    public void keyTyped(KeyEvent keyEvent) {
        CallbackResult result = panel.editorCallback.dispatchEvent(keyEvent);
        panel.processResult(result);
    }

    public void keyPressed(KeyEvent keyEvent) {
        CallbackResult result = panel.editorCallback.dispatchEvent(keyEvent);
        panel.processResult(result);
    }

    public void keyReleased(KeyEvent keyEvent) {
        CallbackResult result = panel.editorCallback.dispatchEvent(keyEvent);
        panel.processResult(result);
    }
}
