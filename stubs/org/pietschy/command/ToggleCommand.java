/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

/**
 * A command with a selected state, shown by toggle buttons and check box menu items.
 * Executing it flips the state; handleSelection may veto the change.
 */
public abstract class ToggleCommand extends ActionCommand {
    private boolean selected = false;

    public ToggleCommand(CommandManager commandManager, String id) {
        super(commandManager, id);
    }

    protected abstract void handleSelection(boolean selected) throws ToggleVetoException;

    protected void handleExecute() {
        setSelected(!isSelected());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        try {
            requestSelection(selected);
        }
        catch (ToggleVetoException e) {
        }
    }

    /**
     * Changes the state unless handleSelection vetoes it; the buttons follow either way.
     */
    public void requestSelection(boolean selected) throws ToggleVetoException {
        if (this.selected != selected) {
            try {
                handleSelection(selected);
                this.selected = selected;
                pcs.firePropertyChange("selected", !selected, selected);
            }
            finally {
                updateButtons();
            }
        } else {
            updateButtons();
        }
    }

    private void updateButtons() {
        for (Iterator i = buttonIterator(); i.hasNext();)
            ((AbstractButton) i.next()).setSelected(selected);
    }

    protected void configureButtonStates(AbstractButton button) {
        super.configureButtonStates(button);
        button.setSelected(selected);
    }

    public AbstractButton createButton(ButtonFactory factory, String faceName) {
        AbstractButton button = factory.createToggleButton();
        attach(button, faceName);
        return button;
    }

    public JMenuItem createMenuItem(MenuFactory factory, String faceName) {
        JMenuItem item = factory.createCheckBoxMenuItem();
        attach(item, faceName);
        return item;
    }
}
