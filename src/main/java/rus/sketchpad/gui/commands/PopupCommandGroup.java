/*
 * Command group whose drop-down button shows a CommandPopupMenu from a fresh
 * InfoPatternPopupFactory on each call, and which ignores command registration.
 */
package rus.sketchpad.gui.commands;

import org.pietschy.command.SpecialCommandGroup;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;
import org.pietschy.command.Command;

import sketchpad.gui.components.DropDownToggleButton;

public class PopupCommandGroup extends SpecialCommandGroup {
    public static final String INFO_PATTERN_NAME = "infoPattern";

    public PopupCommandGroup(String name) {
        super(name);
    }

    public PopupCommandGroup(CommandManager parent) {
        super(parent);
    }

    public PopupCommandGroup(CommandManager parent, String name) {
        super(parent, name);
    }

    @Override
    public void setFrontCommand(ActionCommand frontCommand) {
        super.setFrontCommand(frontCommand);
    }

    /**
     * Empty bodies: registering or unregistering a command on this group does nothing, and the
     * superclass handling is not run.
     */
    @Override
    public void registerCommand(Command listener) {
    }

    @Override
    public void unregisterCommand(Command listener) {
    }

    @Override
    public DropDownToggleButton createDropDownButton() {
        // A new factory per button; the group's infoPattern is read only when the popup is built.
        DropDownToggleButton result = createDropDownButtonImpl(createPopupMenu("popup", new InfoPatternPopupFactory(this)));
        reattachFrontButton(result, frontCommand);
        return result;
    }
}
