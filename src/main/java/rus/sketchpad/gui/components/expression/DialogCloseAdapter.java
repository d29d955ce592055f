package rus.sketchpad.gui.components.expression;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Routes the window close button to onCancel, so closing acts like cancelling.
 */
class DialogCloseAdapter extends WindowAdapter {
	final JSEditorDialog dialog;
	DialogCloseAdapter(JSEditorDialog dialog) {
		this.dialog = dialog;
	}
	public void windowClosing(WindowEvent e) {
		// Handle this event like a click on cancel button.
		dialog.onCancel();
	}
}
