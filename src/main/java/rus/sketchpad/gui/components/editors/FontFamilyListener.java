/*
 * Applies a font family chosen in the editor's family combo box by calling the editor's
 * "font-family" action.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FontFamilyListener implements ItemListener {
	final FormulaEditor formulaEditor;
	
	FontFamilyListener(FormulaEditor formulaEditor) {
		this.formulaEditor = formulaEditor;
	}
	
	/**
	 * Only SELECTED events are handled, so each change of choice acts once, not also on the
	 * matching DESELECTED event. The updateInProcess flag is checked and then set. This skips
	 * events fired while the editor refreshes its controls, and events fired again from inside the
	 * action. A null or empty family is ignored. Any Throwable from the action is turned into a
	 * beep.
	 */
	public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (!formulaEditor.updateInProcess) {
                try {
                    formulaEditor.updateInProcess = true;
                    String fontFamily = formulaEditor.cmbFontFamilies.getSelectedFamily();
                    if (fontFamily != null && fontFamily.length() > 0) {
                        formulaEditor.invokeAction("font-family", fontFamily);
                    }
                } catch (Throwable ignored) {
                    Toolkit.getDefaultToolkit().beep();
                } finally {
                    formulaEditor.updateInProcess = false;
                }
            }
        }
    }
}
