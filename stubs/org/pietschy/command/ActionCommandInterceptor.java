/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

/**
 * Wraps the execution of an action command: beforeExecute may veto it.
 */
public interface ActionCommandInterceptor {
    boolean beforeExecute(ActionCommand command);

    void afterExecute(ActionCommand command);
}
