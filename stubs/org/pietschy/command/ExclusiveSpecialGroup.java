/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree. This group
 * was added to the library for this program.
 */
package org.pietschy.command;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A drop-down group of exclusive choices: the member that becomes selected is the front command.
 */
public class ExclusiveSpecialGroup extends SpecialCommandGroup {
    private final PropertyChangeListener selectionTracker = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            Object source = e.getSource();
            if (Boolean.TRUE.equals(e.getNewValue()) && source instanceof ActionCommand
                    && frontCommand != source && contains((Command) source))
                setFrontCommand((ActionCommand) source);
        }
    };

    public ExclusiveSpecialGroup(String id) {
        super(id);
    }

    public ExclusiveSpecialGroup(CommandManager commandManager) {
        super(commandManager);
    }

    public ExclusiveSpecialGroup(CommandManager commandManager, String id) {
        super(commandManager, id);
    }

    public void registerCommand(Command command) {
        super.registerCommand(command);
        command.removePropertyChangeListener("selected", selectionTracker);
        command.addPropertyChangeListener("selected", selectionTracker);
    }

    public void unregisterCommand(Command command) {
        super.unregisterCommand(command);
        command.removePropertyChangeListener("selected", selectionTracker);
    }
}
