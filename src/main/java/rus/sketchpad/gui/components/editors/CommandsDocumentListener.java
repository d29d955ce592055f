/*
 * Keeps the formula editor's command states in step with edits to its current document, for all
 * three kinds of change.
 */
package rus.sketchpad.gui.components.editors;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class CommandsDocumentListener implements DocumentListener {
    final FormulaEditor formulaEditor;

    CommandsDocumentListener(FormulaEditor formulaEditor) {
        this.formulaEditor = formulaEditor;
    }

    /**
     * Each handler sets updateInProcess around updateCommandsState. While the flag is set, the
     * font family and font size listeners skip their actions, so their item events during the
     * refresh are ignored. The finally block clears the flag even if the refresh throws. Debug
     * output is printed afterwards, outside the flagged section.
     */
    public void changedUpdate(final DocumentEvent e) {
        formulaEditor.updateInProcess = true;
        try {
            formulaEditor.updateCommandsState();
        } finally {
            formulaEditor.updateInProcess = false;
        }
        formulaEditor.printDebugInfo();
    }

    public void insertUpdate(final DocumentEvent e) {
        formulaEditor.updateInProcess = true;
        try {
            formulaEditor.updateCommandsState();
        } finally {
            formulaEditor.updateInProcess = false;
        }
        formulaEditor.printDebugInfo();
    }

    public void removeUpdate(final DocumentEvent e) {
        formulaEditor.updateInProcess = true;
        try {
            formulaEditor.updateCommandsState();
        } finally {
            formulaEditor.updateInProcess = false;
        }
        formulaEditor.printDebugInfo();
    }

}
