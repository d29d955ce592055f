/*
 * Edits a component template's style through widgets looked up via engine: a background panel and
 * a border panel, each switched by a title check box, a border-kind combo, four alignment radio
 * buttons and font family/size combos. The constructor reads each widget's initial state once from
 * model's value models, then listens to the widgets and writes changes back. Most widgets share
 * actionPerformed, which in one pass recomputes the panels' enabled state and rewrites the border,
 * alignment and font values from the current widget state. The constructor calls it once at the
 * end so the panels start in step with the loaded values.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

import sketchpad.gui.components.CheckBoxTitledPanel;
import sketchpad.gui.components.EditorPanelBase;
import sketchpad.gui.components.FontComboBoxModel;
import sketchpad.gui.components.FontFamilyComboBox;
import rus.sketchpad.view.styles.EnumBorder;

public class ComponentTemplateViewController extends EditorPanelBase implements ActionListener {

    protected final SizeMarginsDialog dialog;
    protected final CheckBoxTitledPanel panelBackground;
    protected final CheckBoxTitledPanel panelBorder;
    protected final ValueModel enumBorderModel;
    protected final JComboBox cmbBorder;
    protected final JRadioButton chkAlignLeft;
    protected final JRadioButton chkAlignRight;
    protected final JRadioButton chkAlignCenter;
    protected final JRadioButton chkAlignJustify;
    protected final ValueModel alignModel;
    private FontFamilyComboBox cmbFontFamily;
    private JComboBox cmbFontSize;
    private ValueModel fontModel;

    public ComponentTemplateViewController(final JComponent aComponent) {
        super(aComponent);

        // The insets dialog is built once and shares model with this editor; clicking $btnInsets
        // only shows it again.
        this.dialog = new SizeMarginsDialog(getDialog(), model);
        ((JButton) engine.find("$btnInsets")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(true);
            }
        });

        panelBackground = (CheckBoxTitledPanel) engine.find("style.opaqueBackground");
        panelBorder = (CheckBoxTitledPanel) engine.find("$border");

        panelBackground.getCheckbox().addActionListener(this);
        panelBorder.getCheckbox().addActionListener(this);

        enumBorderModel = model.getValueModel("style.enumBorder");
        cmbBorder = ((JComboBox) engine.find("$style.enumBorder"));

        cmbBorder.addItem(EnumBorder.BUTTON);
        cmbBorder.addItem(EnumBorder.ETCHED);
        cmbBorder.addItem(EnumBorder.LOWERED_BEVEL);
        cmbBorder.addItem(EnumBorder.RAISED_BEVEL);

        Object value = enumBorderModel.getValue();
        // EMPTY means no border: it clears the border check box and leaves the combo selection as
        // it is, so re-ticking the border later writes whatever item the combo shows then.
        boolean isEmpty = value == EnumBorder.EMPTY;
        
        panelBorder.getCheckbox().setSelected(!isEmpty);

        if (!isEmpty) {
            cmbBorder.setSelectedItem(value);
        }

        // The listener is added only after the initial selection, so filling and presetting the
        // combo does not write into enumBorderModel.
        cmbBorder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enumBorderModel.setValue(cmbBorder.getSelectedItem());
            }
        });

        bindTextStyle();

        chkAlignLeft = (JRadioButton) engine.find("$align.left");
        chkAlignRight = (JRadioButton) engine.find("$align.right");
        chkAlignCenter = (JRadioButton) engine.find("$align.center");
        chkAlignJustify = (JRadioButton) engine.find("$align.justify");

        alignModel = model.getValueModel("alignment");

        // Only chkAlignLeft is tested; the block treats the four alignment buttons as present or
        // absent together, and without them alignModel is neither read nor written.
        if (chkAlignLeft != null) {
            // Unboxing means a null alignment would throw here; values outside 0..3 fall to the
            // default and select left.
            int align = (Integer) alignModel.getValue();

            // 0 = left, 1 = right, 2 = center, 3 = justify
            switch (align) {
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

            chkAlignLeft.addActionListener(this);
            chkAlignRight.addActionListener(this);
            chkAlignCenter.addActionListener(this);
            chkAlignJustify.addActionListener(this);
        }

        // actionPerformed ignores its argument, so a null event runs the full sync once: panels
        // enabled or disabled and current widget state written to the models.
        actionPerformed(null);
    }

    /**
     * Each event rewrites border, alignment and font, whatever its source; e.g. clicking the
     * centre button writes 2 to alignModel and also rewrites the border value and the font.
     */
    public void actionPerformed(ActionEvent e) {
        setContainerEnabled("style.opaqueBackground", this.panelBackground.getCheckbox().isSelected());

        boolean disable = !panelBorder.getCheckbox().isSelected();

        setContainerEnabled("$border", !disable);

        // Unticked, the model gets EMPTY; ticked again, it gets the combo's current item, e.g.
        // ETCHED if that is shown.
        if (disable) {
            enumBorderModel.setValue(EnumBorder.EMPTY);
        } else {
            enumBorderModel.setValue(cmbBorder.getSelectedItem());
        }

        if (chkAlignLeft != null) {
            if (chkAlignLeft.isSelected()) {
                alignModel.setValue(0);
            } else if (chkAlignRight.isSelected()) {
                alignModel.setValue(1);
            } else if (chkAlignCenter.isSelected()) {
                alignModel.setValue(2);
            } else if (chkAlignJustify.isSelected()) {
                alignModel.setValue(3);
            } else {
                // One radio button should be selected if button group 
                // is configurated properly.
                alignModel.setValue(0);
            }
        }
        
        updateTextStyle();
    }
    
    /**
     * Runs inside the constructor, before the alignment fields are assigned; subclasses may
     * replace it.
     */
    protected void bindTextStyle() {
        cmbFontFamily = (FontFamilyComboBox) engine.find("$style.font-family");
        cmbFontSize = (JComboBox) engine.find("$style.font-size");
        
        fontModel = model.getValueModel("style.font");
        Font font = (Font) fontModel.getValue();
        cmbFontFamily.setSelectedFamily(font.getName());
        
        for(int size : FontComboBoxModel.FONT_SIZES) {
            cmbFontSize.addItem(size);
        }
        
        // Autoboxed to Integer to match the items added above; a size missing from FONT_SIZES
        // leaves the selection unchanged.
        cmbFontSize.setSelectedItem(font.getSize());
        
        // Listeners come last so presetting family and size does not fire actionPerformed during
        // setup.
        cmbFontFamily.addActionListener(this);
        cmbFontSize.addActionListener(this);
    }
    
    /**
     * Only family and size come from the combos and the style is always Font.PLAIN; a null size
     * selection would fail at the Number cast's intValue.
     */
    protected void updateTextStyle() {
        String family = cmbFontFamily.getSelectedFamily();
        int size = ((Number) cmbFontSize.getSelectedItem()).intValue();
        fontModel.setValue(new Font(family, Font.PLAIN, size));
    }
}
