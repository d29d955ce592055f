/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * A command that does something when executed from its buttons, menu items, the keyboard
 * or code. The hints put before an execution are read by it and cleared after it.
 */
public abstract class ActionCommand extends Command {
    /** hint: the component that invoked the command */
    public static final String HINT_INVOKER = "org.pietschy.command.invoker";
    /** hint: the modifiers of the invoking ActionEvent, an Integer */
    public static final String HINT_MODIFIERS = "org.pietschy.command.modifiers";

    private final Map hints = new HashMap();
    private final List hintChangeListeners = new ArrayList();
    private final List interceptors = new ArrayList();
    private final ActionListener invoker = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            putHint(HINT_INVOKER, e.getSource());
            putHint(HINT_MODIFIERS, new Integer(e.getModifiers()));
            execute();
        }
    };

    public ActionCommand(CommandManager commandManager) {
        super(commandManager);
    }

    public ActionCommand(CommandManager commandManager, String id) {
        super(commandManager, id);
    }

    protected abstract void handleExecute();

    /**
     * Runs the command between its interceptors (a command that is itself an interceptor
     * comes first); an interceptor may veto the execution.
     */
    public void execute() {
        try {
            List chain = new ArrayList(interceptors.size() + 1);
            if (this instanceof ActionCommandInterceptor)
                chain.add(this);
            chain.addAll(interceptors);
            for (Iterator i = chain.iterator(); i.hasNext();) {
                if (!((ActionCommandInterceptor) i.next()).beforeExecute(this))
                    return;
            }
            handleExecute();
            for (Iterator i = chain.iterator(); i.hasNext();)
                ((ActionCommandInterceptor) i.next()).afterExecute(this);
        }
        finally {
            hints.clear();
        }
    }

    public void addInterceptor(ActionCommandInterceptor interceptor) {
        if (!interceptors.contains(interceptor))
            interceptors.add(interceptor);
    }

    public void removeInterceptor(ActionCommandInterceptor interceptor) {
        interceptors.remove(interceptor);
    }

    // HINTS ---------------------------------------------------------------------------------

    public Object getHint(String key) {
        return hints.get(key);
    }

    public Object getHint(String key, Object defaultValue) {
        return hints.containsKey(key) ? hints.get(key) : defaultValue;
    }

    public void putHint(String key, Object value) {
        Object old = hints.put(key, value);
        for (Iterator i = new ArrayList(hintChangeListeners).iterator(); i.hasNext();)
            ((HintChangeListener) i.next()).hintChanged(this, old, value);
    }

    public void addHintChangeListener(HintChangeListener l) {
        hintChangeListeners.add(l);
    }

    // BUTTONS -------------------------------------------------------------------------------

    public AbstractButton createButton(ButtonFactory factory, String faceName) {
        AbstractButton button = factory.createButton();
        attach(button, faceName);
        return button;
    }

    public JMenuItem createMenuItem(MenuFactory factory, String faceName) {
        JMenuItem item = factory.createMenuItem();
        attach(item, faceName);
        return item;
    }

    public void attach(AbstractButton button, String faceName) {
        super.attach(button, faceName);
        button.removeActionListener(invoker);
        button.addActionListener(invoker);
    }

    public void detach(AbstractButton button) {
        super.detach(button);
        button.removeActionListener(invoker);
    }

    /**
     * Makes this command's button in the container the default button of its root pane.
     */
    public void requestDefautIn(RootPaneContainer container) {
        JRootPane rootPane = container.getRootPane();
        for (Iterator i = buttonIterator(); i.hasNext();) {
            Object button = i.next();
            if (button instanceof JButton && SwingUtilities.getRootPane((JButton) button) == rootPane) {
                rootPane.setDefaultButton((JButton) button);
                return;
            }
        }
    }

    public void visit(CommandVisitor visitor) {
        visitor.visit(this);
    }
}
