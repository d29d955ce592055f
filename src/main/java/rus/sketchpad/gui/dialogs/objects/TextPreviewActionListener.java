/*
 * Relays action events from the calculator tab's checkboxes and combo boxes to the controller's
 * preview refresh.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextPreviewActionListener implements ActionListener {
  final TextViewController controller;

  TextPreviewActionListener(TextViewController controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    controller.updatePreview();
  }
}
