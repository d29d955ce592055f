/*
 * A list model of ActionCommands. Each row shows its command's default face text, and the face's
 * client properties supply a NameResolver and an ObjectFormatter for that row. Every add or remove
 * fires the matching interval event, so attached lists stay in sync.
 */
package rus.sketchpad.gui.components.helpers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import org.pietschy.command.ActionCommand;

/**
 * Dynamically constructed, non-persistent commands list model.
 *
 */
public class CommandPopupListModel extends AbstractListModel {

    /**
     * Only addItem adds to this raw list, so every element is an ActionCommand and the cast in
     * getItem holds.
     */
    private List items;

    public CommandPopupListModel() {
        items = new ArrayList();
    }

    public void addItem(ActionCommand command) {
        assert command != null : "Command can't be null";
        items.add(command);
        // The new item sits at index size minus 1; a third add fires the interval (2, 2).
        fireIntervalAdded(this, items.size() - 1, items.size() - 1);
    }

    public void remove(int index) {
        items.remove(index);
        fireIntervalRemoved(this, index, index);
    }

    public void remove(ActionCommand command) {
        // A command that is not in the list gives -1, so nothing is removed and no event fires.
        int index = items.indexOf(command);
        if (index >= 0) {
            remove(index);
        }
    }

    public ActionCommand getItem(int index) {
        return (ActionCommand) items.get(index);
    }

    public void removeAll() {
        int sz;
        if ((sz = items.size()) != 0) {
            items.clear();
            // One event covers all the rows: clearing 5 items fires (0, 4), and an empty list
            // fires nothing.
            fireIntervalRemoved(this, 0, sz - 1);
        }
    }

    // Implementation of the ListModel interface.

    public int getSize() {
        return items.size();
    }

    public Object getElementAt(int i) {
        return getItem(i).getDefaultFace().getText();
    }

    public NameResolver getResolver(int i) {
        // Reads the resolver stored on the command's default face under the key namesResolver;
        // getFormatter does the same with objectFormatter.
        return (NameResolver) getItem(i).getDefaultFace().getClientProperty("namesResolver");
    }

    public ObjectFormatter getFormatter(int i) {
        return (ObjectFormatter) getItem(i).getDefaultFace().getClientProperty("objectFormatter");
    }
}
