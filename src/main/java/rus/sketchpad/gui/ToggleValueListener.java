/*
 * Copies a toggle button's selected state into a value model as Boolean.TRUE or Boolean.FALSE each
 * time the button fires an action.
 */
package rus.sketchpad.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

import com.jgoodies.binding.value.ValueModel;

class ToggleValueListener implements ActionListener
{
    final ValueModel value;
    final JToggleButton toggle;

    ToggleValueListener(ValueModel value, JToggleButton toggle)
    {
        this.value = value;
        this.toggle = toggle;
    }

    public void actionPerformed(ActionEvent e)
    {
        value.setValue(toggle.isSelected() ? Boolean.TRUE : Boolean.FALSE);
    }
}
