/*
 * Abstract base for component dialogs. It hands the style's font and color to a subclass hook and
 * opens a lazily created size-and-margins dialog. The background and border check panels enable
 * their contents, and the border combo plus its checkbox map onto "style.enumBorder", where
 * unchecked means EMPTY. If resize-by-content is on when the dialog opens, the first edit of width
 * or height turns it off.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sketchpad.gui.components.IntegerSpinner;
import sketchpad.gui.components.CheckBoxTitledPanel;
import rus.sketchpad.view.styles.EnumBorder;
import rus.sketchpad.view.styles.ComponentStyle;

public abstract class BaseComponentViewController extends NewBaseObjectViewController
    implements ActionListener
{
    SizeMarginsDialog dialog;
    private final CheckBoxTitledPanel      panelBackground;
    private final CheckBoxTitledPanel      panelBorder;
    final ValueModel enumBorderModel;
    final JComboBox         cmbBorder;

    public BaseComponentViewController(final JComponent source)
    {
        super(source);
        ComponentStyle cs = (ComponentStyle) getCanvasObject().getStyle();
        // Subclass overrides run here during this constructor, before the subclass's own fields
        // are initialized.
        setFontAndColorInRichText(cs.getFont(), cs.getColor());

        final JButton sizeMargins = (JButton) engine.find("$btnInsets");
        sizeMargins.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                // Created on first click and reused afterwards, so later opens show the same
                // dialog instance.
                if (dialog == null)
                    dialog = new SizeMarginsDialog(getDialog(), model);
                dialog.setVisible(true);
            }
        });
        panelBackground = (CheckBoxTitledPanel) engine.find("style.opaqueBackground");
        panelBorder = (CheckBoxTitledPanel) engine.find("$border");

        panelBackground.getCheckbox().addActionListener(this);
        panelBorder.getCheckbox().addActionListener(this);

        enumBorderModel = model.getValueModel("style.enumBorder");
        cmbBorder = (JComboBox) engine.find("$style.enumBorder");
        // EMPTY is not offered; an empty border is expressed only by clearing the border checkbox.
        cmbBorder.addItem(EnumBorder.BUTTON);
        cmbBorder.addItem(EnumBorder.ETCHED);
        cmbBorder.addItem(EnumBorder.LOWERED_BEVEL);
        cmbBorder.addItem(EnumBorder.RAISED_BEVEL);
        final Object typ = enumBorderModel.getValue();
        // True when the stored border is EMPTY; the checkbox is then cleared and the combo left
        // untouched, since EMPTY is not among its items.
        boolean border = typ == EnumBorder.EMPTY;
        panelBorder.getCheckbox().setSelected(!border);
        if (!border)
            cmbBorder.setSelectedItem(typ);
        cmbBorder.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                enumBorderModel.setValue(cmbBorder.getSelectedItem());
            }
        });

        // Applies the initial enabled states and writes the border model once. An unchecked box
        // stores EMPTY; a checked one stores the selected item.
        actionPerformed(null);
        final ValueModel valueModel = model.getValueModel("style.resizeByContent");
        // Listeners are attached only if the flag is already true at open time; otherwise size
        // edits never touch it.
        if (Boolean.TRUE.equals(valueModel.getValue()))
        {
            ChangeListener onSizeChanged = new ChangeListener()
            {
                public void stateChanged(final ChangeEvent e)
                {
                    // The guard makes only the first width or height change write false; later
                    // changes leave the model alone.
                    if(Boolean.TRUE.equals(valueModel.getValue()))
                        valueModel.setValue(false);
                }
            };
            IntegerSpinner w = (IntegerSpinner) engine.find("style.width");
            IntegerSpinner h = (IntegerSpinner) engine.find("style.height");
            w.addChangeListener(onSizeChanged);
            h.addChangeListener(onSizeChanged);
        }

        configureTabPane(source);
    }

    /**
     * Reached from both panel checkboxes and from the constructor with a null event. Unchecking
     * the border box stores EMPTY, and rechecking it restores whatever the combo shows.
     */
    public void actionPerformed(ActionEvent ae)
    {
        setContainerEnabled("style.opaqueBackground", panelBackground.getCheckbox().isSelected());
        boolean empty = !panelBorder.getCheckbox().isSelected();
        setContainerEnabled("$border", !empty);
        if (empty)
            enumBorderModel.setValue(EnumBorder.EMPTY);
        else
            enumBorderModel.setValue(cmbBorder.getSelectedItem());
    }

    @Override
    protected int getDefaultTabIndex()
    {
        return 0;
    }

    /**
     * Implemented by each subclass to apply the component's style font and color to its rich-text
     * editor.
     */
    protected abstract void setFontAndColorInRichText(final Font font, final Color color);
}
