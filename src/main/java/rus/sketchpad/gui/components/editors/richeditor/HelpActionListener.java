/*
 * Shows the application help, passing null, whenever the owning dialog's help button fires.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rus.sketchpad.global.SketchpadApplication;

class HelpActionListener implements ActionListener {
	final RichEditorDialog owner;

	HelpActionListener(RichEditorDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		SketchpadApplication.getApplication().showHelp(null);
	}
}
