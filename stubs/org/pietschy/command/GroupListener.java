/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

import java.util.EventListener;

/**
 * Told when the members of a command group change.
 */
public interface GroupListener extends EventListener {
    void membersChanged(GroupEvent event);
}
