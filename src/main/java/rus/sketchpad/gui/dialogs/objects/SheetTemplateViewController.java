/*
 * Drives a sheet template settings panel. A grid checkbox enables or disables the grid controls,
 * and a pair of size radios enables the width and height fields and writes the auto-size choice to
 * the "autoSizeUponCreation" model. Each listener is also called once with a null event, so the
 * initial widget state matches the model.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sketchpad.gui.components.EditorPanelBase;

public class SheetTemplateViewController extends EditorPanelBase {

    public SheetTemplateViewController(JComponent dialogComponent) {
        super(dialogComponent);

        final JCheckBox showGrid = (JCheckBox) engine.find("showGrid");

        // Runs on every change event of the checkbox and sets the step, color, comment and label
        // widgets to the checkbox's selection.
        ChangeListener showGridListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                setEnabled("gridStep", showGrid.isSelected());
                setEnabled("gridColor", showGrid.isSelected());
                setEnabled("$sheet.grid.comment", showGrid.isSelected());
                setEnabled("$gridColorLabel", showGrid.isSelected());
            }
        };
        showGrid.addChangeListener(showGridListener);
        showGridListener.stateChanged(null);

        final ValueModel autoSizeUponCreation = model.getValueModel("autoSizeUponCreation");
        final JRadioButton chkSizeAuto = (JRadioButton) engine.find("$sheetSizeAuto");
        final JRadioButton chkSizeFixed = (JRadioButton) engine.find("$sheetSizeFixed");

        ChangeListener modelChangeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                boolean autoSize = chkSizeAuto.isSelected();
                setEnabled("width", !autoSize);
                setEnabled("height", !autoSize);
                setEnabled("$width.label", !autoSize);
                setEnabled("$height.label", !autoSize);
                autoSizeUponCreation.setValue(autoSize);
            }
        };
        // The radios are preset before any listener is added, so the preset itself writes nothing.
        // The model must hold a non-null Boolean, because unboxing a null throws.
        Boolean autoSize = (Boolean) autoSizeUponCreation.getValue();
        if (autoSize) {
            chkSizeAuto.setSelected(true);
        } else {
            chkSizeFixed.setSelected(true);
        }
        // Listening on both button models means the handler runs on any model change of either
        // radio, not only on selection. Each run rewrites autoSizeUponCreation from chkSizeAuto.
        chkSizeAuto.getModel().addChangeListener(modelChangeListener);
        chkSizeFixed.getModel().addChangeListener(modelChangeListener);
        // Matches the width and height widgets to the preset and writes the current choice back
        // once.
        modelChangeListener.stateChanged(null);

    }
}
