/*
 * Forwards every key typed, pressed and released in the owning inline expression editor to that
 * editor's callback, then hands the returned result back to the owner to act on.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class CallbackKeyListener implements KeyListener {
	final InlineExpressionEditor owner;

	CallbackKeyListener(InlineExpressionEditor owner) {
		this.owner = owner;
	}

	public void keyTyped(KeyEvent e) {
		owner.processResult(owner.editorCallback.dispatchEvent(e));
	}

	public void keyPressed(KeyEvent e) {
		owner.processResult(owner.editorCallback.dispatchEvent(e));
	}

	public void keyReleased(KeyEvent e) {
		owner.processResult(owner.editorCallback.dispatchEvent(e));
	}
}
