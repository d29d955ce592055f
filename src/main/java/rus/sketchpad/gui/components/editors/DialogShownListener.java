package rus.sketchpad.gui.components.editors;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class DialogShownListener extends ComponentAdapter {
    final FormulaPreviewDialog dialog;

    DialogShownListener(FormulaPreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        dialog.panelCalc.requestFocus();
    }

}
