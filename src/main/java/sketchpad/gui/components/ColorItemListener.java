/*
 * Click handler for one fixed color: it stores that color as the panel's raw color, then has the
 * panel inject it into its model.
 */
package sketchpad.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.Color;

class ColorItemListener implements ActionListener {
    final ColorPickerPanel panel;
    final Color color;

    ColorItemListener(ColorPickerPanel cpp, Color color) {
        panel = cpp;
        this.color = color;
    }

    public void actionPerformed(ActionEvent event) {
        panel.rawColor = color;
        panel.injectIntoModel();
    }
}
