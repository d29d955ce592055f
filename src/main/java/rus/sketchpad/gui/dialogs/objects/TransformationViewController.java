/*
 * Sets up a transformation object's dialog: a font family and size pair that writes style.font,
 * and optional alignment radio buttons that write the object's alignment property. Each control is
 * preset from its model before its listener is registered, so loading the controls writes nothing
 * back. The dialog has no rich text, so pushes of font and color are ignored.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

import sketchpad.gui.components.FontComboBoxModel;
import sketchpad.gui.components.FontFamilyComboBox;

public class TransformationViewController extends BaseComponentViewController {

    public TransformationViewController(JComponent c) {
        super(c);

        setupStyleTab();
    }

    private void setupStyleTab() {
        FontFamilyComboBox cmbFontFamilies = (FontFamilyComboBox) engine.find("$font-family");
        JComboBox cmbSizes = (JComboBox) engine.find("$font-size");

        // Integer items, matching the listener's cast and the lookup by font.getSize() below.
        int[] fontSizes = FontComboBoxModel.FONT_SIZES;
        for (int fontSize : fontSizes) {
            cmbSizes.addItem(fontSize);
        }

        ValueModel fontModel = model.getValueModel("style.font");
        Font font = (Font) fontModel.getValue();
        cmbFontFamilies.setSelectedFont(font);
        cmbSizes.setSelectedItem(font.getSize());

        TransformationFontListener fontListener = new TransformationFontListener(this, cmbFontFamilies, fontModel,
                cmbSizes);
        cmbFontFamilies.addActionListener(fontListener);
        cmbSizes.addActionListener(fontListener);

        JRadioButton chkAlignLeft = (JRadioButton) engine.find("$align.left");
        JRadioButton chkAlignRight = (JRadioButton) engine.find("$align.right");
        JRadioButton chkAlignCenter = (JRadioButton) engine.find("$align.center");
        JRadioButton chkAlignJustify = (JRadioButton) engine.find("$align.justify");
        // Unlike the text dialog, the code is kept in the object's own alignment property rather
        // than under glue.
        ValueModel alignModel = model.getValueModel("alignment");

        // Only the left button is tested, so the other three must exist whenever it does, and the
        // stored alignment must be a non-null Integer.
        if (chkAlignLeft != null ) {
            int alignment = (Integer)alignModel.getValue();

            // Unknown codes select left, matching the listener's fallback to 0.
            switch (alignment) {
                case 0:
                    chkAlignLeft.setSelected(true);
                    break;

                case 1:
                    chkAlignRight.setSelected(true);
                    break;

                case 2:
                    chkAlignCenter.setSelected(true);
                    break;

                case 3:
                    chkAlignJustify.setSelected(true);
                    break;

                default:
                    chkAlignLeft.setSelected(true);
            }

            TransformationAlignmentListener alignmentListener =
                    new TransformationAlignmentListener(this, chkAlignLeft, alignModel, chkAlignRight, chkAlignCenter, chkAlignJustify);

            chkAlignLeft.addActionListener(alignmentListener);

            chkAlignRight.addActionListener(alignmentListener);

            chkAlignCenter.addActionListener(alignmentListener);

            chkAlignJustify.addActionListener(alignmentListener);

        }


   }

    /**
     * Does nothing, because this dialog has no rich text editor.
     */
    @Override
    protected void setFontAndColorInRichText(Font f, Color c) {
    }

    @Override
    protected int getDefaultTabIndex() {
        return 1;
    }
}
