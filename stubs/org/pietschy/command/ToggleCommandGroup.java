/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

/**
 * A group of toggle commands of which at most one is selected.
 */
public class ToggleCommandGroup extends CommandGroup {
    private final PropertyChangeListener exclusion = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            if (!Boolean.TRUE.equals(e.getNewValue()))
                return;
            for (Iterator i = memberCommands().iterator(); i.hasNext();) {
                Object member = i.next();
                if (member != e.getSource() && member instanceof ToggleCommand)
                    ((ToggleCommand) member).setSelected(false);
            }
        }
    };

    public ToggleCommandGroup(String id) {
        super(id);
    }

    public ToggleCommandGroup(CommandManager commandManager) {
        super(commandManager);
    }

    public ToggleCommandGroup(CommandManager commandManager, String id) {
        super(commandManager, id);
    }

    void memberJoined(Command member) {
        member.addPropertyChangeListener("selected", exclusion);
    }

    void memberLeft(Command member) {
        member.removePropertyChangeListener("selected", exclusion);
    }
}
