/*
 * One-way link from an ObjectChooser to a value model: on every change event, the chooser's
 * currently selected object is written into the model.
 */
package rus.sketchpad.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jgoodies.binding.value.ValueModel;
import sketchpad.gui.components.ObjectChooser;

class SelectionValueListener implements ChangeListener
{
    final ValueModel value;
    final ObjectChooser selector;

    SelectionValueListener(ValueModel value, ObjectChooser selector)
    {
        this.value = value;
        this.selector = selector;
    }

    public void stateChanged(ChangeEvent e)
    {
        value.setValue(selector.getSelectedObject());
    }
}
