/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

import javax.swing.JToolBar;

/**
 * Creates the toolbars of command groups and their buttons.
 */
public interface ToolbarFactory extends ButtonFactory {
    JToolBar createToolBar();
}
