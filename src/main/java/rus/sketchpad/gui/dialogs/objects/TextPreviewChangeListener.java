/*
 * Relays change events from the expression panel to the controller's preview refresh, so each edit
 * to the expression is re-evaluated.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TextPreviewChangeListener implements ChangeListener {

  final TextViewController controller;

  TextPreviewChangeListener(TextViewController controller) {
    this.controller = controller;
  }

  public void stateChanged(ChangeEvent e) {
    controller.updatePreview();
  }
}
