/*
 * Rebuilds the function dialog's font from the family combo box and the size combo box whenever
 * either fires, and stores the result in the bound font model.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import sketchpad.gui.components.FontFamilyComboBox;

class FontChangeListener implements ActionListener {
    final FontFamilyComboBox fontFamily;
    final ValueModel fontModel;
    final JComboBox sizeBox;
    final FunctionViewController controller;


    FontChangeListener(FunctionViewController controller,
                       FontFamilyComboBox fontFamily, ValueModel fontModel, JComboBox sizeBox) {
        this.controller = controller;
        this.fontFamily = fontFamily;
        this.fontModel = fontModel;
        this.sizeBox = sizeBox;
    }

    /**
     * deriveFont gets PLAIN as style, so any bold or italic of the selected family font is
     * dropped; the Integer size is widened to float, so 12 gives a 12.0 point font.
     */
    public void actionPerformed(ActionEvent e) {
        Font f = fontFamily.getSelectedFont();
        f = f.deriveFont(Font.PLAIN, (Integer) sizeBox.getSelectedItem());
        fontModel.setValue(f);
    }
}
