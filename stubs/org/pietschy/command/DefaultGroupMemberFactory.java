/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

/**
 * Plain group members.
 */
public class DefaultGroupMemberFactory implements GroupMemberFactory {
    public GroupMember createMember(CommandGroup group, String commandId, boolean inline) {
        return new GroupMember(group, commandId, null, inline);
    }

    public GroupMember createMember(CommandGroup group, Command command, boolean inline) {
        return new GroupMember(group, command.getId(), command, inline);
    }

    public GroupMember createSeparator(CommandGroup group) {
        return new GroupMember(group, null, null, false);
    }
}
