/*
 * Rebuilds the font held in a value model from the current family and size combo boxes whenever
 * either box fires.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import sketchpad.gui.components.FontFamilyComboBox;

class TextFontListener implements ActionListener {

  final TextViewController controller;

  final FontFamilyComboBox fontFamily;

  final ValueModel fontModel;

  final JComboBox fontSizeBox;

  TextFontListener(TextViewController controller, FontFamilyComboBox fontFamily,
      ValueModel fontModel, JComboBox fontSizeBox) {
    this.controller = controller;
    this.fontFamily = fontFamily;
    this.fontModel = fontModel;
    this.fontSizeBox = fontSizeBox;
  }

  public void actionPerformed(ActionEvent e) {
    Font font = fontFamily.getSelectedFont();
    // The size box must hold Integer items, as the controllers fill it from FONT_SIZES; the
    // derived font is always plain, so bold or italic in the selected family font is not kept.
    int fontSize = (Integer) fontSizeBox.getSelectedItem();
    fontModel.setValue(font.deriveFont(Font.PLAIN, fontSize));
  }
}
