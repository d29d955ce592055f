/*
 * Forwards every item state change, selection or deselection alike, to the macro edit dialog's
 * onLocalChanged handler along with the original event.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EditMacroItemStateListener implements ItemListener
{
	final EditMacroDialog dialog;
	EditMacroItemStateListener(EditMacroDialog dialog)
	{
		this.dialog = dialog;
	}

	public void itemStateChanged(ItemEvent event)
	{
		dialog.onLocalChanged(event);
	}

}
