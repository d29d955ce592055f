/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

/**
 * Common base of action commands and command groups: id, faces, properties, the enabled
 * state and the buttons and menu items attached to the command.
 */
public abstract class Command {
    public static final String DEFAULT_FACE = "default";

    /** the context a button was rendered with */
    static final String CONTEXT_KEY = "org.pietschy.command.context";

    protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    private final CommandManager commandManager;
    private final String id;
    private boolean enabled = true;
    private final Map faces = new HashMap();
    private final Map properties = new HashMap();
    /** attached buttons and menu items -> face name */
    private final Map buttons = new WeakHashMap();

    protected Command(CommandManager commandManager) {
        this(commandManager, null);
    }

    protected Command(CommandManager commandManager, String id) {
        this.commandManager = commandManager != null ? commandManager : CommandManager.defaultInstance();
        this.id = id;
        if (id != null)
            this.commandManager.applyDefinition(this);
    }

    public String getId() {
        return id;
    }

    public boolean isAnonymous() {
        return id == null;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }

    /**
     * Registers the command under its id, so that the manager finds it and the groups
     * that list the id show it.
     */
    public void export() {
        if (isAnonymous())
            throw new IllegalStateException("Anonymous commands can't be exported");
        commandManager.export(this);
    }

    // FACES ---------------------------------------------------------------------------------

    public Face getDefaultFace() {
        return getDefaultFace(true);
    }

    public Face getDefaultFace(boolean create) {
        return getFace(DEFAULT_FACE, create);
    }

    public Face getFace(String name, boolean create) {
        Face face = (Face) faces.get(name);
        if (face == null && create) {
            face = new Face(this, name);
            faces.put(name, face);
        }
        return face;
    }

    /**
     * The face a button of the given face name shows: the face itself, else the next one
     * in toolbar -> button -> default, dropdown -> popup -> menu -> default.
     */
    Face resolveFace(String name) {
        String n = name == null ? DEFAULT_FACE : name;
        while (true) {
            Face face = (Face) faces.get(n);
            if (face != null || DEFAULT_FACE.equals(n))
                return face != null ? face : getDefaultFace(true);
            if ("dropdown-front".equals(n))
                n = "toolbar";
            else if ("toolbar".equals(n))
                n = "button";
            else if ("dropdown".equals(n))
                n = "popup";
            else if ("popup".equals(n))
                n = "menu";
            else
                n = DEFAULT_FACE;
        }
    }

    Face findFace(String faceId) {
        for (Iterator i = faces.values().iterator(); i.hasNext();) {
            Face face = (Face) i.next();
            if (face.getId().equals(faceId))
                return face;
        }
        return null;
    }

    Map faces() {
        return faces;
    }

    void faceChanged(Face face) {
        for (Iterator i = new ArrayList(buttons.keySet()).iterator(); i.hasNext();)
            render((AbstractButton) i.next());
    }

    // PROPERTIES ----------------------------------------------------------------------------

    public String getProperty(String name) {
        return (String) properties.get(name);
    }

    public String getProperty(String name, String defaultValue) {
        String value = getProperty(name);
        return value != null ? value : defaultValue;
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    Map properties() {
        return properties;
    }

    // STATE ---------------------------------------------------------------------------------

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        for (Iterator i = buttonIterator(); i.hasNext();)
            ((AbstractButton) i.next()).setEnabled(enabled);
        pcs.firePropertyChange("enabled", old, enabled);
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener l) {
        pcs.addPropertyChangeListener(property, l);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener l) {
        pcs.removePropertyChangeListener(property, l);
    }

    // BUTTONS -------------------------------------------------------------------------------

    public AbstractButton createButton() {
        return createButton("button");
    }

    public AbstractButton createButton(String faceName) {
        return createButton(commandManager.getButtonFactory(), faceName);
    }

    public abstract AbstractButton createButton(ButtonFactory factory, String faceName);

    public JMenuItem createMenuItem() {
        return createMenuItem(commandManager.getMenuFactory(), "menu");
    }

    public abstract JMenuItem createMenuItem(MenuFactory factory, String faceName);

    /**
     * Binds the button to this command: it shows the named face and follows the command's state.
     */
    public void attach(AbstractButton button, String faceName) {
        Object context = button.getClientProperty(CONTEXT_KEY);
        if (!(context instanceof ButtonContext) || ((ButtonContext) context).command != this)
            button.putClientProperty(CONTEXT_KEY, new ButtonContext(this, faceName, null, false, false));
        else
            ((ButtonContext) context).faceName = faceName;
        buttons.put(button, faceName);
        render(button);
    }

    public void detach(AbstractButton button) {
        buttons.remove(button);
        Object context = button.getClientProperty(CONTEXT_KEY);
        if (context instanceof ButtonContext && ((ButtonContext) context).command == this)
            button.putClientProperty(CONTEXT_KEY, null);
    }

    /**
     * Renders the button again, now knowing its place in a group.
     */
    void placeInGroup(AbstractButton button, CommandGroup group, boolean first, boolean last) {
        Object context = button.getClientProperty(CONTEXT_KEY);
        if (context instanceof ButtonContext && ((ButtonContext) context).command == this) {
            ButtonContext c = (ButtonContext) context;
            button.putClientProperty(CONTEXT_KEY, new ButtonContext(this, c.faceName, group, first, last));
            render(button);
        }
    }

    void render(AbstractButton button) {
        Object context = button.getClientProperty(CONTEXT_KEY);
        if (!(context instanceof ButtonContext))
            return;
        if (button instanceof JMenuItem)
            RenderManager.getRenderer().configureMenuItem((JMenuItem) button, (RenderContext) context);
        else
            RenderManager.getRenderer().configureButton(button, (RenderContext) context);
        configureButtonStates(button);
    }

    public Iterator buttonIterator() {
        return new ArrayList(buttons.keySet()).iterator();
    }

    protected void configureButtonStates(AbstractButton button) {
        button.setEnabled(isEnabled());
    }

    // GROUPS --------------------------------------------------------------------------------

    /**
     * Called when the command becomes a member of the group.
     */
    public void addNotify(CommandGroup group) {
    }

    /**
     * Called when the command leaves the group.
     */
    public void removeNotify(CommandGroup group) {
    }

    public abstract void visit(CommandVisitor visitor);

    public String toString() {
        return getClass().getName() + "[" + id + "]";
    }

    /**
     * The render context kept on each attached button.
     */
    static final class ButtonContext implements RenderContext {
        final Command command;
        String faceName;
        final CommandGroup group;
        final boolean first;
        final boolean last;

        ButtonContext(Command command, String faceName, CommandGroup group, boolean first, boolean last) {
            this.command = command;
            this.faceName = faceName;
            this.group = group;
            this.first = first;
            this.last = last;
        }

        public Face getFace() {
            return command.resolveFace(faceName);
        }

        public CommandGroup getGroup() {
            return group;
        }

        public boolean isFirstMemeber() {
            return first;
        }

        public boolean isLastMember() {
            return last;
        }
    }
}
