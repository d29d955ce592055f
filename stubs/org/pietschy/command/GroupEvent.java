/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

import java.util.EventObject;

/**
 * The members of a command group have changed.
 */
public class GroupEvent extends EventObject {
    public GroupEvent(CommandGroup source) {
        super(source);
    }
}
