/*
 * Binds a font-family combo and a font-size combo to the model's "font" property and rebuilds the
 * font whenever either selection changes.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import sketchpad.gui.components.EditorPanelBase;
import sketchpad.gui.components.FontComboBoxModel;
import sketchpad.gui.components.FontFamilyComboBox;

public class StringAttributesViewController extends EditorPanelBase {

    public StringAttributesViewController(JComponent target) {
        super(target);
        final FontFamilyComboBox cmbFontFamily = (FontFamilyComboBox) engine.find("$font-family");
        final JComboBox cmbFontSize = (JComboBox) engine.find("$font-size");
        // Sizes must be in the list before the current size is selected, because a non-editable
        // JComboBox keeps its old selection when given an item it does not hold.
        for (int i : FontComboBoxModel.FONT_SIZES) {
            cmbFontSize.addItem(i);
        }

        final ValueModel fontModel = model.getValueModel("font");
        Font f = (Font) fontModel.getValue();
        cmbFontFamily.setSelectedFont(f);
        // The listeners are attached only after this, so the initial selection does not write the
        // font back to the model.
        cmbFontSize.setSelectedItem(f.getSize());


        final ActionListener ticksFontListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The new font keeps the selected family and takes the selected Integer size. It
                // is always plain, so any bold or italic style of the old font is lost.
                Font selectedFont = cmbFontFamily.getSelectedFont();
                fontModel.setValue(selectedFont.deriveFont(
                        Font.PLAIN, (int) (Integer) cmbFontSize.getSelectedItem()));
            }
        };
        cmbFontFamily.addActionListener(ticksFontListener);
        cmbFontSize.addActionListener(ticksFontListener);
    }
}
