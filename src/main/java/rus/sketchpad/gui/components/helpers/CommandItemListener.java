/*
 * Runs the ActionCommand at the combo box's selected index whenever an entry becomes selected.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.pietschy.command.ActionCommand;

/**
 * Executes the command of the combo box item that gets selected
 */
class CommandItemListener implements ItemListener {
    final CommandComboBox comboBox;

    CommandItemListener(CommandComboBox comboBox) {
        this.comboBox = comboBox;
    }

    public void itemStateChanged(ItemEvent e) {
        // A selection change also fires DESELECTED for the old entry, and only the SELECTED event
        // should run a command.
        if (e.getStateChange() != ItemEvent.SELECTED) return;

        int index = comboBox.getSelectedIndex();
        if (index < 0) return;

        ActionCommand command = comboBox.listModel.getItem(index);

        try {
            command.execute();
        }
        catch (Throwable ex) {
            // Any failure, errors included, is logged and swallowed so event dispatch carries on.
            CommandComboBox.log.error(ex);
        }
    }
}
