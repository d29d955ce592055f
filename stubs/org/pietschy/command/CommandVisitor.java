/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

import java.util.Iterator;

/**
 * Walks command groups. A SHALLOW visitor goes into a group's members only when
 * its visit(CommandGroup) calls conditionallyVisitChildren.
 */
public abstract class CommandVisitor {
    public static final int SHALLOW = 0;

    public CommandVisitor(int mode) {
    }

    public abstract void visit(ActionCommand command);

    public abstract void visit(CommandGroup group);

    protected void conditionallyVisitChildren(CommandGroup group) {
        for (Iterator i = group.memberCommands().iterator(); i.hasNext();) {
            Command member = (Command) i.next();
            member.visit(this);
        }
    }
}
