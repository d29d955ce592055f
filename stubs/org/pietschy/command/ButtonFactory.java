/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

import javax.swing.AbstractButton;

/**
 * Creates the buttons of commands.
 */
public interface ButtonFactory {
    AbstractButton createButton();

    AbstractButton createToggleButton();
}
