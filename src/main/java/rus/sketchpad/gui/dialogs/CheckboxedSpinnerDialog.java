/*
 * A SpinnerDialog laid out from its own XML file, which adds a checkbox found in the layout by the
 * id $checkbox. The short constructor gives the checkbox a localized default label. The long
 * constructor then renames the OK and Cancel actions and replaces the checkbox text.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Frame;

import javax.swing.Action;
import javax.swing.JCheckBox;

import rus.sketchpad.global.SketchpadResources;

public class CheckboxedSpinnerDialog extends SpinnerDialog {

    public static final String XUL = "rus/sketchpad/gui/dialogs/CheckboxedSpinnerDialog.xml";

    private final JCheckBox checkbox;

    public CheckboxedSpinnerDialog(Frame frame, String dialogTitle, String message, int intervalFrom,
                                   int intervalTo, int defaultValue, int step) {
        super(frame, XUL, dialogTitle, message, intervalFrom, intervalTo, defaultValue, step);
        // The cast requires the layout to declare a JCheckBox under this id; any other component
        // type throws a ClassCastException.
        checkbox = (JCheckBox) swingEngine.find("$checkbox");
        checkbox.setText(SketchpadResources.getString("gui.dialogs.optionwspinnercheckbox.checkbox"));
    }

    public CheckboxedSpinnerDialog(Frame frame, String dialogTitle, String message, String okBtnText,
                                   String cancelBtnText, String checkboxText, int from, int to, int defaultVal, int step) {
        this(frame, dialogTitle, message, from, to, defaultVal, step);
        // okAction and cancelAction come from SpinnerDialog, and changing their NAME relabels
        // every button built from them.
        okAction.putValue(Action.NAME, okBtnText);
        cancelAction.putValue(Action.NAME, cancelBtnText);
        checkbox.setText(checkboxText);
    }

    public void setCheckboxChecked(boolean enabled) {
        checkbox.setSelected(enabled);
    }

    public boolean isCheckboxChecked() {
        return checkbox.isSelected();
    }
}
