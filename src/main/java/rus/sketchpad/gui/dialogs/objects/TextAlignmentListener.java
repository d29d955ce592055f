/*
 * Writes the text dialog's alignment choice into the controller's alignment model whenever one of
 * its four radio buttons fires, reading both the buttons and the model through the controller's
 * fields.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextAlignmentListener implements ActionListener {

  final TextViewController controller;

  TextAlignmentListener(TextViewController controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    // Codes are 0 left, 1 right, 2 center, 3 justify; with no button selected it falls back to 0.
    if (controller.chkAlignLeft.isSelected()) {
        controller.alignModel.setValue(0);
    } else if (controller.chkAlignRight.isSelected()) {
        controller.alignModel.setValue(1);
    } else if (controller.chkAlignCenter.isSelected()) {
        controller.alignModel.setValue(2);
    } else if (controller.chkAlignJustify.isSelected()) {
        controller.alignModel.setValue(3);
    } else {
        controller.alignModel.setValue(0);
    }
  }
}
