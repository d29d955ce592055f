/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

/**
 * Thrown by a toggle command that refuses a change of its selection.
 */
public class ToggleVetoException extends Exception {
    public ToggleVetoException() {
    }
}
