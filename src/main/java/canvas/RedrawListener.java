/*
 * Swing change listener that answers every change event by asking its owning sheet canvas to
 * refresh, ignoring what the event says.
 */
package canvas;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RedrawListener implements ChangeListener {
	final SheetCanvas owner;

	RedrawListener(SheetCanvas sheetCanvas) {
		owner = sheetCanvas;
	}

	public void stateChanged(ChangeEvent e) {
		owner.refresh();
	}
}
