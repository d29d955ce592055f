/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree. Like the copy
 * bundled with this program, it builds the keyboard state machine of app.action.
 */
package org.pietschy.command;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToggleButton;

import app.action.KeyBindingLoader;
import app.action.StateMachineContext;

/**
 * Knows the commands and groups by id, the factories that build their buttons and menus,
 * the definitions read from the command XML and the keyboard state machine.
 * A manager with a parent falls back to the parent's commands, groups and factories.
 */
public class CommandManager {
    private static CommandManager defaultInstance;

    private static final ButtonFactory DEFAULT_BUTTON_FACTORY = new ButtonFactory() {
        public AbstractButton createButton() {
            return new JButton();
        }

        public AbstractButton createToggleButton() {
            return new JToggleButton();
        }
    };

    private final CommandManager parent;
    private final Map commands = new HashMap();
    private final Map groups = new HashMap();
    /** id -> the XML element defining the command's faces and properties */
    private final Map definitions = new HashMap();

    private ToolbarFactory toolbarFactory;
    private MenuFactory menuFactory;
    private ButtonFactory buttonFactory;
    private GroupMemberFactory groupMemberFactory;
    private ResourceBundle resourceBundle;
    private boolean menuTooltipsEnabled = true;

    private StateMachineContext keyboardDispatcher;

    public CommandManager() {
        this(null);
    }

    public CommandManager(CommandManager parent) {
        this.parent = parent;
    }

    static synchronized CommandManager defaultInstance() {
        if (defaultInstance == null)
            defaultInstance = new CommandManager();
        return defaultInstance;
    }

    public static boolean isMacOS() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    // FACTORIES -----------------------------------------------------------------------------

    public ToolbarFactory getToolbarFactory() {
        if (toolbarFactory != null)
            return toolbarFactory;
        return parent != null ? parent.getToolbarFactory() : new DefaultToolbarFactory();
    }

    public void setToolbarFactory(ToolbarFactory toolbarFactory) {
        this.toolbarFactory = toolbarFactory;
    }

    public MenuFactory getMenuFactory() {
        if (menuFactory != null)
            return menuFactory;
        return parent != null ? parent.getMenuFactory() : new DefaultMenuFactory();
    }

    public void setMenuFactory(MenuFactory menuFactory) {
        this.menuFactory = menuFactory;
    }

    public ButtonFactory getButtonFactory() {
        if (buttonFactory != null)
            return buttonFactory;
        return parent != null ? parent.getButtonFactory() : DEFAULT_BUTTON_FACTORY;
    }

    public void setButtonFactory(ButtonFactory buttonFactory) {
        this.buttonFactory = buttonFactory;
    }

    public GroupMemberFactory getGroupMemberFactory() {
        if (groupMemberFactory != null)
            return groupMemberFactory;
        return parent != null ? parent.getGroupMemberFactory() : new DefaultGroupMemberFactory();
    }

    public void setGroupMemberFactory(GroupMemberFactory groupMemberFactory) {
        this.groupMemberFactory = groupMemberFactory;
    }

    public ResourceBundle getResourceBundle() {
        if (resourceBundle == null && parent != null)
            return parent.getResourceBundle();
        return resourceBundle;
    }

    public void setResourceBundle(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    public boolean isMenuTooltipsEnabled() {
        return menuTooltipsEnabled;
    }

    public void setMenuTooltipsEnabled(boolean menuTooltipsEnabled) {
        this.menuTooltipsEnabled = menuTooltipsEnabled;
    }

    // LOADING -------------------------------------------------------------------------------

    /**
     * Reads the commands (faces and properties) and the groups of the command XML.
     */
    public void load(org.w3c.dom.Document document) throws LoadException {
        new CommandLoader(this).load(document);
    }

    void define(String id, org.w3c.dom.Element element) {
        definitions.put(id, element);
        Command existing = (Command) commands.get(id);
        if (existing != null)
            applyDefinition(existing);
    }

    /**
     * Gives a new command the faces and properties the command XML defines for its id.
     */
    void applyDefinition(Command command) {
        for (CommandManager m = this; m != null; m = m.parent) {
            org.w3c.dom.Element element = (org.w3c.dom.Element) m.definitions.get(command.getId());
            if (element != null) {
                new CommandLoader(this).configure(command, element);
                return;
            }
        }
    }

    // KEYBOARD ------------------------------------------------------------------------------

    /**
     * Builds the keyboard state machine of the key bindings for this manager's commands.
     */
    public void setKeyBindings(KeyBindingLoader loader) {
        detach();
        keyboardDispatcher = loader.build(this);
    }

    public StateMachineContext getKeyboardDispatcher() {
        if (keyboardDispatcher == null && parent != null)
            return parent.getKeyboardDispatcher();
        return keyboardDispatcher;
    }

    /**
     * The key events of the component go to the keyboard state machine.
     */
    public void setKeyboardRoot(Component component) {
        if (keyboardDispatcher != null)
            keyboardDispatcher.attach(component);
    }

    /**
     * Stops listening to the keyboard root.
     */
    public void detach() {
        if (keyboardDispatcher != null)
            keyboardDispatcher.detach();
    }

    // LOOK-UPS ------------------------------------------------------------------------------

    void export(Command command) {
        String id = command.getId();
        if (command instanceof CommandGroup)
            groups.put(id, command);
        else
            commands.put(id, command);
        for (Iterator i = new ArrayList(groups.values()).iterator(); i.hasNext();)
            ((CommandGroup) i.next()).commandExported(command);
    }

    List exportedGroups() {
        return new ArrayList(groups.values());
    }

    /**
     * The command exported under the id, or null.
     */
    public ActionCommand getCommand(String id) {
        ActionCommand command = (ActionCommand) commands.get(id);
        if (command == null && parent != null)
            return parent.getCommand(id);
        return command;
    }

    /**
     * The group exported under the id, or null.
     */
    public CommandGroup getGroup(String id) {
        CommandGroup group = (CommandGroup) groups.get(id);
        if (group == null && parent != null)
            return parent.getGroup(id);
        return group;
    }

    /**
     * Whether a group with the id is known.
     */
    public boolean isGroup(String id) {
        return getGroup(id) != null;
    }

    /**
     * The command or group exported under the id, or null.
     */
    Command findCommand(String id) {
        Command command = (Command) commands.get(id);
        if (command == null)
            command = (Command) groups.get(id);
        if (command == null && parent != null)
            return parent.findCommand(id);
        return command;
    }
}
