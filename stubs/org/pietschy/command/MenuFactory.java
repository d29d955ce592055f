/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Creates the menus of command groups and the menu items of commands.
 */
public interface MenuFactory {
    JMenuBar createMenuBar();

    JMenu createMenu();

    JPopupMenu createPopupMenu();

    JMenuItem createMenuItem();

    JCheckBoxMenuItem createCheckBoxMenuItem();

    JRadioButtonMenuItem createRadioButtonMenuItem();
}
