package rus.sketchpad.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import binding.ValueModel;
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
