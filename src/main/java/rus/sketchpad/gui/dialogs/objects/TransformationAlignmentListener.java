/*
 * Maps the transformation dialog's four alignment radio buttons to an integer code in an alignment
 * model whenever one of them fires. Unlike the text version, it holds the buttons and the model
 * directly instead of reading them through its controller.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class TransformationAlignmentListener implements ActionListener {

    final TransformationViewController controller;
    final JRadioButton chkAlignLeft;
    final JRadioButton chkAlignRight;
    final JRadioButton chkAlignCenter;
    final JRadioButton chkAlignJustify;
    final ValueModel alignModel;

    /**
     * The parameter order differs from the field order: the model comes second, between the left
     * and right buttons.
     */
    TransformationAlignmentListener(TransformationViewController controller, JRadioButton chkAlignLeft, ValueModel alignModel, JRadioButton chkAlignRight, JRadioButton chkAlignCenter, JRadioButton chkAlignJustify) {
        this.controller = controller;
        this.chkAlignLeft = chkAlignLeft;
        this.alignModel = alignModel;
        this.chkAlignRight = chkAlignRight;
        this.chkAlignCenter = chkAlignCenter;
        this.chkAlignJustify = chkAlignJustify;
    }

  public void actionPerformed(ActionEvent e) {
    // Codes match TextAlignmentListener: 0 left, 1 right, 2 center, 3 justify, and 0 when no
    // button is selected.
    if (chkAlignLeft.isSelected()) {
        alignModel.setValue(0);
    } else if (chkAlignRight.isSelected()) {
        alignModel.setValue(1);
    } else if (chkAlignCenter.isSelected()) {
        alignModel.setValue(2);
    } else if (chkAlignJustify.isSelected()) {
        alignModel.setValue(3);
    } else {
        alignModel.setValue(0);
    }
  }
}
