/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

/**
 * Makes the member entries of command groups.
 */
public interface GroupMemberFactory {
    GroupMember createMember(CommandGroup group, String commandId, boolean inline);

    GroupMember createMember(CommandGroup group, Command command, boolean inline);

    GroupMember createSeparator(CommandGroup group);
}
