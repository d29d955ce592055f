/*
 * Feeds canvas objects picked by a gatherer into the script editor as template arguments,
 * forwarding key events to the editor and ignoring miss and focus notifications.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.KeyEvent;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.Dialogs;

final class ArgumentGathererListener implements GathererListener {
	final JSEditorPanel editor;

	ArgumentGathererListener(JSEditorPanel editor) {
		this.editor = editor;
	}

	public void dispatchEvent(KeyEvent e) {
		editor.dispatchEvent(e);
	}

	public void objectGathered(ICanvasObject obj) {
		try {
			// The picked object's uid becomes the current argument, and the cursor then moves on,
			// so each pick fills one argument.
			editor.insertArgument(obj.getUid(), false);
			editor.moveNextArgument();
		} catch (Exception e) {
			// A failure is shown to the user and logged rather than propagated to the gatherer.
			Dialogs.showException(e);
			JSEditorPanel.log.error("Error in insert argument", e);
		}
	}

	public void objectMissed() {
	}

	public void focusCaptured() {
	}

	public void focusReleased() {
	}
}
