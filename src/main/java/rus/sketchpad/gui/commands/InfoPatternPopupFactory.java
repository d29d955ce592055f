/*
 * Popup-menu factory that builds a CommandPopupMenu from the owning PopupCommandGroup's
 * infoPattern property, read each time a menu is created.
 */
package rus.sketchpad.gui.commands;

import javax.swing.JPopupMenu;

import org.pietschy.command.DefaultMenuFactory;

import rus.sketchpad.gui.components.helpers.CommandPopupMenu;

class InfoPatternPopupFactory extends DefaultMenuFactory {
    final PopupCommandGroup commandGroup;

    InfoPatternPopupFactory(PopupCommandGroup group) {
        this.commandGroup = group;
    }

    @Override
    public JPopupMenu createPopupMenu() {
        return new CommandPopupMenu(commandGroup.getProperty("infoPattern"));
    }
}
