package sketchpad.gui.components;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** При закрытии плавающего окна возвращает ему свой документ и выходит из короткого режима. */
class ToolWindowListener extends WindowAdapter {
	final ObjectChooser.ToolWindow window;

	ToolWindowListener(ObjectChooser.ToolWindow window) {
		this.window = window;
	}

	public void windowClosing(WindowEvent e) {
		window.owner.switchShortMode(false);
	}

	public void windowClosed(WindowEvent e) {
		window.label.setDocument(window.oldDocument);
		window.owner.switchShortMode(false);
	}
}
