/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Toolbar buttons with the given margin and focusability.
 */
public class DefaultToolbarFactory implements ToolbarFactory {
    private final Insets insets;
    private final boolean focusable;

    public DefaultToolbarFactory() {
        this(new Insets(1, 1, 1, 1), false, false);
    }

    public DefaultToolbarFactory(Insets insets, boolean focusable, boolean useExpNum) {
        this.insets = insets;
        this.focusable = focusable;
    }

    public JToolBar createToolBar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        return toolbar;
    }

    public AbstractButton createButton() {
        return configure(new JButton());
    }

    public AbstractButton createToggleButton() {
        return configure(new JToggleButton());
    }

    private AbstractButton configure(AbstractButton button) {
        button.setMargin(insets);
        button.setFocusable(focusable);
        return button;
    }

    public Insets getInsets() {
        return insets;
    }

    public boolean isFocusable() {
        return focusable;
    }
}
