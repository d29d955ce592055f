/*
 * Re-evaluates the formula editor's command states each time the caret moves in the watched text
 * component.
 */
package rus.sketchpad.gui.components.editors;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class CaretUpdateListener implements CaretListener {
    final FormulaEditor formulaEditor;

    CaretUpdateListener(FormulaEditor formulaEditor) {
        this.formulaEditor = formulaEditor;
    }

    /**
     * Called for every caret move, including moves that only change the selection.
     */
    public void caretUpdate(final CaretEvent e) {
        formulaEditor.updateCommandsState();
    }

}
