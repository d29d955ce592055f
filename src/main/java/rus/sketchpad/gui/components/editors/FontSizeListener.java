/*
 * Applies a font size chosen in the editor's size combo box by calling the editor's "font-size"
 * action.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FontSizeListener implements ItemListener {
    final FormulaEditor formulaEditor;

    FontSizeListener(FormulaEditor formulaEditor) {
        this.formulaEditor = formulaEditor;
    }

    /**
     * Only SELECTED events act, and none while updateInProcess is set, so the editor's own
     * refreshes do not call the action again. parseInt serves only as a check. "12" passes and is
     * sent as the string "12", while "12pt" throws NumberFormatException and the catch beeps
     * instead of calling the action. The flag is cleared in finally on both paths.
     */
    public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            Object selection = e.getItem();

            if (!formulaEditor.updateInProcess) {
                try {
                    formulaEditor.updateInProcess = true;
                    String fontSize = selection.toString();
                    if (fontSize != null && fontSize.length() > 0) {
                        Integer.parseInt(fontSize);
                        formulaEditor.invokeAction("font-size", fontSize);
                    }
                } catch (Exception ignored) {
                    Toolkit.getDefaultToolkit().beep();
                } finally {
                    formulaEditor.updateInProcess = false;
                }
            }
        }
    }
}
