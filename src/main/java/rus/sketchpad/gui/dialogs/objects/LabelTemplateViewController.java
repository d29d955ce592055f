/*
 * Edits the "style.font" property of a label template through three controls: font family, size
 * and a bold flag. The controls are filled from the current font before any listener is attached,
 * and each later change rebuilds a whole Font from all three and stores it.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import sketchpad.gui.components.EditorPanelBase;
import sketchpad.gui.components.FontComboBoxModel;
import sketchpad.gui.components.FontFamilyComboBox;

public class LabelTemplateViewController extends EditorPanelBase implements ActionListener {

    private final FontFamilyComboBox cmbFont;
    private final JComboBox cmbFontSize;
    private final JCheckBox chkFontBold;

    private final ValueModel fontModel;

    public LabelTemplateViewController(final JComponent content) {
        super(content);   
        cmbFont = (FontFamilyComboBox) engine.find("$style.font");
        cmbFontSize = (JComboBox) engine.find("$style.font-size");
        // Sizes are added before the current size is selected, so setSelectedItem can find a
        // matching Integer item.
        for (int size : FontComboBoxModel.FONT_SIZES) {
            cmbFontSize.addItem(size);
        }
        chkFontBold = (JCheckBox) engine.find("$style.font-bold");
        fontModel = model.getValueModel("style.font");
        final Font f = (Font) fontModel.getValue();
        chkFontBold.setSelected(f.isBold());
        cmbFont.setSelectedFamily(f.getName());
        cmbFontSize.setSelectedItem(f.getSize());
        // JComboBox fires action events on setSelectedItem, so listeners come after the initial
        // selection to avoid writing the loaded font straight back.
        cmbFont.addActionListener(this);
        cmbFontSize.addActionListener(this);
        chkFontBold.addActionListener(this);
    }

    public void actionPerformed(final ActionEvent e) {
        final String font = cmbFont.getSelectedFamily();
        final int size = ((Number)cmbFontSize.getSelectedItem()).intValue();
        final boolean bold = chkFontBold.isSelected();
        // The style is either bold or plain, taken only from the checkbox.
        fontModel.setValue(new Font(font, bold ? Font.BOLD : Font.PLAIN, size));
    }

}
