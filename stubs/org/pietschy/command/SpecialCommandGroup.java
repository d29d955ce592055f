/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree. This group
 * was added to the library for this program and builds its drop-down buttons.
 */
package org.pietschy.command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;

import rus.sketchpad.gui.commands.ActionToggleButtonModel;
import rus.sketchpad.gui.commands.ToolbarButtonFactory;
import sketchpad.gui.components.DropDownToggleButton;

/**
 * A group shown in a toolbar as a drop-down button: the main button runs the front
 * command, the arrow opens the group's popup. A registered member becomes the front
 * command when it is executed.
 */
public class SpecialCommandGroup extends CommandGroup {
    protected ActionCommand frontCommand;

    /** the drop-down buttons built by this group (values unused) */
    private final Map dropDowns = new WeakHashMap();

    private final ActionCommandInterceptor frontTracker = new ActionCommandInterceptor() {
        public boolean beforeExecute(ActionCommand command) {
            return true;
        }

        public void afterExecute(ActionCommand command) {
            if (frontCommand != command && contains(command))
                setFrontCommand(command);
        }
    };

    public SpecialCommandGroup(String id) {
        super(id);
    }

    public SpecialCommandGroup(CommandManager commandManager) {
        super(commandManager);
    }

    public SpecialCommandGroup(CommandManager commandManager, String id) {
        super(commandManager, id);
    }

    public ActionCommand getFrontCommand() {
        return frontCommand;
    }

    public void setFrontCommand(ActionCommand front) {
        this.frontCommand = front;
        for (Iterator i = new ArrayList(dropDowns.keySet()).iterator(); i.hasNext();)
            reattachFrontButton((DropDownToggleButton) i.next(), front);
    }

    /**
     * Called by a member joining the group.
     */
    public void registerCommand(Command command) {
        if (command instanceof ActionCommand)
            ((ActionCommand) command).addInterceptor(frontTracker);
    }

    /**
     * Called by a member leaving the group.
     */
    public void unregisterCommand(Command command) {
        if (command instanceof ActionCommand)
            ((ActionCommand) command).removeInterceptor(frontTracker);
    }

    /**
     * Without a front command the first member that setFrontCommand takes becomes it.
     */
    public void rebuildGui() {
        for (Iterator i = memberCommands().iterator(); frontCommand == null && i.hasNext();) {
            Object member = i.next();
            if (member instanceof ActionCommand)
                setFrontCommand((ActionCommand) member);
        }
        super.rebuildGui();
    }

    public DropDownToggleButton createDropDownButton() {
        DropDownToggleButton result = createDropDownButtonImpl(createPopupMenu("dropdown", getCommandManager().getMenuFactory()));
        reattachFrontButton(result, frontCommand);
        return result;
    }

    /**
     * A drop-down button with the margins and focus of the factory's buttons.
     */
    public DropDownToggleButton createDropDownButton(ToolbarButtonFactory factory) {
        DropDownToggleButton result = createDropDownButton();
        factory.applyButtonDefaults(result);
        return result;
    }

    /**
     * A drop-down button opening the given popup; its main button only runs the front command.
     */
    protected DropDownToggleButton createDropDownButtonImpl(final JPopupMenu popup) {
        DropDownToggleButton result = new DropDownToggleButton() {
            protected JPopupMenu getPopupMenu() {
                return popup;
            }
        };
        ActionToggleButtonModel model = new ActionToggleButtonModel();
        result.setModel(model);
        model.addChangeListener(result);
        dropDowns.put(result, Boolean.TRUE);
        return result;
    }

    /**
     * Attaches the main button of the drop-down to the command, with the "dropdown-front" face.
     */
    protected void reattachFrontButton(DropDownToggleButton button, ActionCommand front) {
        Object context = button.getClientProperty(CONTEXT_KEY);
        if (context instanceof ButtonContext) {
            Command old = ((ButtonContext) context).command;
            if (old == front)
                return;
            old.detach(button);
        }
        if (front != null) {
            front.attach(button, "dropdown-front");
        } else {
            AbstractButton main = button;
            main.setIcon(getDefaultFace().getIcon());
            main.setToolTipText(getDefaultFace().getDescription());
            main.setEnabled(false);
        }
    }
}
