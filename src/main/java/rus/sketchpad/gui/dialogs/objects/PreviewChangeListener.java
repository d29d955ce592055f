/*
 * Forwards each change event from the calculator's expression panel to updatePreview, so every
 * edit is checked again and, if it passes, written to the script model.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Слушатель изменения формулы.
 */
class PreviewChangeListener implements ChangeListener {
    final FunctionViewController controller;

    PreviewChangeListener(FunctionViewController controller) {
        this.controller = controller;
    }

    public void stateChanged(ChangeEvent e) {
        controller.updatePreview();
    }
}
