/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import rus.sketchpad.gui.commands.ToolbarButtonFactory;
import rus.sketchpad.gui.components.helpers.CommandPopupMenu;
import sketchpad.gui.components.DropDownToggleButton;

/**
 * A list of commands, groups and separators that builds menu bars, menus, popup menus
 * and toolbars, and builds them again when its members change.
 */
public class CommandGroup extends Command {
    /** the build of a menu, popup or toolbar, kept on the component */
    private static final String VIEW_KEY = "org.pietschy.command.view";

    private final List members = new ArrayList();
    private final List groupListeners = new ArrayList();
    /** the components built by this group (values unused) */
    private final Map views = new WeakHashMap();

    public CommandGroup(String id) {
        this(null, id);
    }

    public CommandGroup(CommandManager commandManager) {
        super(commandManager);
    }

    public CommandGroup(CommandManager commandManager, String id) {
        super(commandManager, id);
    }

    // MEMBERS -------------------------------------------------------------------------------

    private GroupMemberFactory memberFactory() {
        return getCommandManager().getGroupMemberFactory();
    }

    /**
     * The number of commands and groups in the group (separators and ids not yet exported
     * don't count).
     */
    public int getMemberCount() {
        return memberCommands().size();
    }

    /**
     * The commands and groups of the group, in order.
     */
    List memberCommands() {
        List result = new ArrayList(members.size());
        for (Iterator i = members.iterator(); i.hasNext();) {
            Command c = ((GroupMember) i.next()).getCommand();
            if (c != null)
                result.add(c);
        }
        return result;
    }

    boolean contains(Command command) {
        return memberCommands().contains(command);
    }

    public void add(Command command) {
        add(command, true);
    }

    /**
     * Appends the command; with rebuild false the built menus and toolbars wait for rebuildGui().
     */
    public void add(Command command, boolean rebuild) {
        GroupMember member = memberFactory().createMember(this, command, false);
        members.add(member);
        member.bind();
        if (rebuild)
            rebuildGui();
    }

    void addMember(String commandId, boolean inline) {
        GroupMember member = memberFactory().createMember(this, commandId, inline);
        members.add(member);
        member.bind();
    }

    public void addSeparator() {
        addSeparator(true);
    }

    public void addSeparator(boolean rebuild) {
        members.add(memberFactory().createSeparator(this));
        if (rebuild)
            rebuildGui();
    }

    public void reset() {
        reset(true);
    }

    /**
     * Removes all members; with rebuild false the built menus and toolbars wait for rebuildGui().
     */
    public void reset(boolean rebuild) {
        for (Iterator i = members.iterator(); i.hasNext();)
            ((GroupMember) i.next()).unbind();
        members.clear();
        if (rebuild)
            rebuildGui();
    }

    /**
     * Called when a command becomes a member.
     */
    void memberJoined(Command member) {
    }

    /**
     * Called when a command stops being a member.
     */
    void memberLeft(Command member) {
    }

    /**
     * A command has been exported: members waiting for its id show it now.
     */
    void commandExported(Command command) {
        boolean listed = false;
        for (Iterator i = members.iterator(); i.hasNext();) {
            GroupMember member = (GroupMember) i.next();
            if (command.getId().equals(member.getCommandId())) {
                member.bind();
                listed = true;
            }
        }
        if (listed)
            rebuildGui();
    }

    /**
     * Builds again every menu, popup and toolbar made by this group and tells the listeners.
     */
    public void rebuildGui() {
        for (Iterator i = members.iterator(); i.hasNext();)
            ((GroupMember) i.next()).bind();
        for (Iterator i = new ArrayList(views.keySet()).iterator(); i.hasNext();) {
            JComponent container = (JComponent) i.next();
            View view = (View) container.getClientProperty(VIEW_KEY);
            if (view != null) {
                view.clear(container);
                fill(container, view);
            }
        }
        fireMembersChanged();
        // the groups showing this one inline
        if (!isAnonymous()) {
            for (Iterator i = getCommandManager().exportedGroups().iterator(); i.hasNext();) {
                CommandGroup group = (CommandGroup) i.next();
                if (group != this && group.inlines(getId()))
                    group.rebuildGui();
            }
        }
    }

    private boolean inlines(String groupId) {
        for (Iterator i = members.iterator(); i.hasNext();) {
            GroupMember member = (GroupMember) i.next();
            if (member.isInline() && groupId.equals(member.getCommandId()))
                return true;
        }
        return false;
    }

    public void addGroupListener(GroupListener l) {
        groupListeners.add(l);
    }

    protected void fireMembersChanged() {
        GroupEvent event = new GroupEvent(this);
        for (Iterator i = new ArrayList(groupListeners).iterator(); i.hasNext();)
            ((GroupListener) i.next()).membersChanged(event);
    }

    public void visit(CommandVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * The members with inline groups opened up; null stands for a separator.
     */
    private List expandedMembers() {
        List result = new ArrayList();
        for (Iterator i = members.iterator(); i.hasNext();) {
            GroupMember member = (GroupMember) i.next();
            if (member.isSeparator()) {
                result.add(null);
                continue;
            }
            Command c = member.getCommand();
            if (c == null)
                continue;
            if (member.isInline() && c instanceof CommandGroup && c != this)
                result.addAll(((CommandGroup) c).expandedMembers());
            else
                result.add(c);
        }
        // no separator at the ends or twice in a row
        List tidy = new ArrayList(result.size());
        for (Iterator i = result.iterator(); i.hasNext();) {
            Object o = i.next();
            if (o == null && (tidy.isEmpty() || tidy.get(tidy.size() - 1) == null))
                continue;
            tidy.add(o);
        }
        while (!tidy.isEmpty() && tidy.get(tidy.size() - 1) == null)
            tidy.remove(tidy.size() - 1);
        return tidy;
    }

    // BUILDING ------------------------------------------------------------------------------

    /**
     * A button that opens the group's popup menu.
     */
    public AbstractButton createButton(ButtonFactory factory, String faceName) {
        final AbstractButton button = factory.createButton();
        attach(button, faceName);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                createPopupMenu().show(button, 0, button.getHeight());
            }
        });
        return button;
    }

    /**
     * A menu holding the members.
     */
    public JMenuItem createMenuItem(MenuFactory factory, String faceName) {
        JMenu menu = factory.createMenu();
        attach(menu, faceName);
        build(menu, new View(View.MENU, factory, null, faceName));
        return menu;
    }

    public JMenuBar createMenuBar() {
        JMenuBar menuBar = getCommandManager().getMenuFactory().createMenuBar();
        build(menuBar, new View(View.MENU_BAR, getCommandManager().getMenuFactory(), null, "menu"));
        return menuBar;
    }

    public JPopupMenu createPopupMenu() {
        return createPopupMenu("popup", getCommandManager().getMenuFactory());
    }

    public JPopupMenu createPopupMenu(String faceName, MenuFactory factory) {
        JPopupMenu popup = factory.createPopupMenu();
        build(popup, new View(View.POPUP, factory, null, faceName));
        return popup;
    }

    public JToolBar createToolBar() {
        return createToolBar(getCommandManager().getToolbarFactory());
    }

    public JToolBar createToolBar(ToolbarFactory factory) {
        JToolBar toolbar = factory.createToolBar();
        build(toolbar, new View(View.TOOLBAR, null, factory, "toolbar"));
        return toolbar;
    }

    private void build(JComponent container, View view) {
        container.putClientProperty(VIEW_KEY, view);
        views.put(container, Boolean.TRUE);
        fill(container, view);
    }

    private void fill(JComponent container, View view) {
        List items = expandedMembers();
        if (container instanceof CommandPopupMenu) {
            // the list popup shows the action commands themselves
            for (Iterator i = items.iterator(); i.hasNext();) {
                Object o = i.next();
                if (o instanceof ActionCommand)
                    ((CommandPopupMenu) container).getListModel().addItem((ActionCommand) o);
            }
            return;
        }
        int count = 0;
        for (Iterator i = items.iterator(); i.hasNext();) {
            if (i.next() != null)
                count++;
        }
        int index = 0;
        for (Iterator i = items.iterator(); i.hasNext();) {
            Command c = (Command) i.next();
            if (c == null) {
                view.addSeparator(container);
                continue;
            }
            boolean first = index == 0;
            boolean last = index == count - 1;
            index++;
            if (view.kind == View.TOOLBAR) {
                if (c instanceof SpecialCommandGroup) {
                    SpecialCommandGroup special = (SpecialCommandGroup) c;
                    DropDownToggleButton button = view.toolbarFactory instanceof ToolbarButtonFactory
                            ? special.createDropDownButton((ToolbarButtonFactory) view.toolbarFactory)
                            : special.createDropDownButton();
                    button.addToContainer(container);
                    view.added(button.getArrowButton());
                    view.added(button);
                } else {
                    AbstractButton button = c.createButton(view.toolbarFactory, view.faceName);
                    c.placeInGroup(button, this, first, last);
                    container.add(button);
                    view.added(button);
                }
            } else {
                JMenuItem item = c.createMenuItem(view.menuFactory, view.faceName);
                c.placeInGroup(item, this, first, last);
                container.add(item);
                view.added(item);
            }
        }
    }

    /**
     * How a component was built, and what was put into it.
     */
    private static final class View {
        static final int MENU = 0;
        static final int MENU_BAR = 1;
        static final int POPUP = 2;
        static final int TOOLBAR = 3;

        final int kind;
        final MenuFactory menuFactory;
        final ToolbarFactory toolbarFactory;
        final String faceName;
        /** the components added */
        final List components = new ArrayList();

        View(int kind, MenuFactory menuFactory, ToolbarFactory toolbarFactory, String faceName) {
            this.kind = kind;
            this.menuFactory = menuFactory;
            this.toolbarFactory = toolbarFactory;
            this.faceName = faceName;
        }

        void added(Component component) {
            components.add(component);
        }

        void addSeparator(JComponent container) {
            if (kind == MENU_BAR)
                return;
            if (container instanceof JMenu)
                ((JMenu) container).addSeparator();
            else if (container instanceof JPopupMenu)
                ((JPopupMenu) container).addSeparator();
            else if (container instanceof JToolBar)
                ((JToolBar) container).addSeparator();
            if (!(container instanceof JMenu) && container.getComponentCount() > 0)
                added(container.getComponent(container.getComponentCount() - 1));
        }

        /**
         * Takes out what was built into the container and detaches it from its commands.
         */
        void clear(JComponent container) {
            if (container instanceof CommandPopupMenu) {
                ((CommandPopupMenu) container).getListModel().removeAll();
                return;
            }
            for (Iterator i = components.iterator(); i.hasNext();) {
                Object component = i.next();
                if (component instanceof AbstractButton) {
                    Object context = ((AbstractButton) component).getClientProperty(CONTEXT_KEY);
                    if (context instanceof ButtonContext)
                        ((ButtonContext) context).command.detach((AbstractButton) component);
                }
            }
            if (kind == TOOLBAR) {
                for (Iterator i = components.iterator(); i.hasNext();)
                    container.remove((Component) i.next());
            } else if (container instanceof JMenu) {
                ((JMenu) container).removeAll();
            } else {
                container.removeAll();
            }
            components.clear();
            container.revalidate();
            container.repaint();
        }
    }
}
