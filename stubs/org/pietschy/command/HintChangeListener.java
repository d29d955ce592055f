/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

/**
 * Told when a hint of an action command changes.
 */
public interface HintChangeListener {
    void hintChanged(Object source, Object oldValue, Object newValue);
}
