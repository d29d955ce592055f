package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Responds to certain events that are passed on from the inline editor.
 */
public interface EditorCallback {

	/**
	 * Called when inline editor is established. Allows to do some
	 * tweaking on the inline editor.
	 * @param editor
	 */
	void editorCreated(JComponent editor);
	
	/**
	 * Called when the edited value has been submitted.
	 * @param value
	 */
	void submitted(Object value);

	/**
	 * Called when the editing has been reset.
	 */
	void resetted();

	/**
	 * Lets the callback handle a key event. The returned result tells the
	 * inline editor whether to submit or reset.
	 * @param e
	 * @return
	 */
	CallbackResult dispatchEvent(KeyEvent e);
	
	/**
	 * Lets the callback handle a mouse event. The returned result tells the
	 * inline editor whether to submit or reset.
	 * @param event
	 * @return
	 */
	CallbackResult dispatchEvent(MouseEvent event);
	
	
}
