package sketchpad.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Запускает захват, если он еще не идет, и переключает короткий режим {@link ObjectChooser}. */
class CaptureToggleListener implements ActionListener {
	final ObjectChooser owner;
	CaptureToggleListener(ObjectChooser toggle) {
		this.owner = toggle;
	}

	public void actionPerformed(ActionEvent e) {
		// Capture starts only when the owner's callback is not already captured; short mode
		// toggles on every action either way.
		if (!owner.isGathererCaptured(owner.callback)) {
			owner.startCapture();
		}
		owner.switchShortMode();
	}
}
