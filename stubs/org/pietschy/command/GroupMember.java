/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

/**
 * One entry of a command group: a command given directly, a command id resolved through
 * the manager when the command is exported (possibly later than the group is loaded),
 * or a separator.
 */
public class GroupMember {
    private final CommandGroup group;
    private final String commandId;
    private final Command command;
    private final boolean inline;
    /** the command told by addNotify that it belongs to the group */
    private Command notified;

    public GroupMember(CommandGroup group, String commandId, Command command, boolean inline) {
        this.group = group;
        this.commandId = commandId;
        this.command = command;
        this.inline = inline;
    }

    public boolean isSeparator() {
        return command == null && commandId == null;
    }

    public boolean isInline() {
        return inline;
    }

    public String getCommandId() {
        return commandId;
    }

    /**
     * The command of this entry, or null while a command with its id isn't exported.
     */
    public Command getCommand() {
        if (command != null)
            return command;
        if (commandId == null)
            return null;
        return group.getCommandManager().findCommand(commandId);
    }

    /**
     * Tells the command (and the one it replaces) that it joined the group.
     */
    void bind() {
        Command current = getCommand();
        if (current != notified) {
            if (notified != null) {
                notified.removeNotify(group);
                group.memberLeft(notified);
            }
            notified = current;
            if (current != null) {
                current.addNotify(group);
                group.memberJoined(current);
            }
        }
    }

    void unbind() {
        if (notified != null) {
            notified.removeNotify(group);
            group.memberLeft(notified);
            notified = null;
        }
    }
}
