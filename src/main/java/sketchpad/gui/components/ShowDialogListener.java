/*
 * Action listener that opens the color picker panel's dialog through showDialog on every action
 * event.
 */
package sketchpad.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowDialogListener implements ActionListener {
    final ColorPickerPanel panel;

    ShowDialogListener(ColorPickerPanel cpp) {
        panel = cpp;
    }

    public void actionPerformed(ActionEvent event) {
        panel.showDialog();
    }
}
