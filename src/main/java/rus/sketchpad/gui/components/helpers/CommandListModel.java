/*
 * Keeps ActionCommand objects in its own list and overrides getSize and getElementAt so views read
 * from that list. Each row shows the command's default face text, not the command object itself.
 */
package rus.sketchpad.gui.components.helpers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.pietschy.command.ActionCommand;

/**
 * The list model that contain commands
 */
public class CommandListModel extends DefaultComboBoxModel {
    private List items = new ArrayList();

    public void addItem(ActionCommand command) {
        assert command != null : "Command can't be null";
        items.add(command);
        // The new command is always last, so adding to a model with two items fires an interval of
        // 2..2.
        fireIntervalAdded(this, items.size() - 1, items.size() - 1);
    }

    public void remove(int index) {
        items.remove(index);
        fireIntervalRemoved(this, index, index);
    }

    public void remove(ActionCommand command) {
        int index = items.indexOf(command);
        if (index >= 0) remove(index);
    }

    public ActionCommand getItem(int i) {
        return (ActionCommand) items.get(i);
    }

    public void removeAll() {
        int size = items.size();
        // An empty model fires nothing; otherwise a single event covers the whole former range
        // 0..size-1.
        if (size != 0) {
            items.clear();
            fireIntervalRemoved(this, 0, size - 1);
        }
    }

    public int getSize() {
        return items.size();
    }

    public Object getElementAt(int index) {
        return getItem(index).getDefaultFace().getText();
    }
}
