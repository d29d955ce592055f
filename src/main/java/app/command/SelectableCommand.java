/*
 * Command with its own on/off selection state, shown through toggle buttons and radio-button menu
 * items that it keeps in step. A selection change goes through attemptSelection, which asks
 * handleSelection first and rolls back on a veto. Execution stores a pinning hint on the binding,
 * logs the invocation, hands the binding to the controller and then clears its hints. Instances
 * come only from the static factories, which choose between a named command and an anonymous one.
 */
package app.command;

import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.PinState;
import app.sketchpad.controller.SheetController;

import java.awt.event.InputEvent;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.RootPaneContainer;

import monitor.UsageMonitor;

import org.pietschy.command.ButtonFactory;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.MenuFactory;
import org.pietschy.command.SpecialCommandGroup;
import org.pietschy.command.ToggleCommandGroup;
import org.pietschy.command.ToggleVetoException;

public class SelectableCommand extends CommandBase {
    private boolean selected = false;

    /**
     * Given only an id, the id doubles as the event name and the hint is null.
     */
    private SelectableCommand(SheetController adispater, String id) {
        this(adispater, id, null);
    }

    private SelectableCommand(SheetController adispater, String id, Object param) {
        this(adispater, id, id, param);
    }

    private SelectableCommand(SheetController adispater, String id, String eventName, Object param) {
        super(adispater.getApplication().getViewManager().getCommandManager(), id, eventName, param, adispater);
    }

    /**
     * The event name comes first so that this anonymous form has a different signature from the
     * (controller, id) one; no id reaches the manager.
     */
    private SelectableCommand(String eventName, SheetController adispater, Object param) {
        super(adispater.getApplication().getViewManager().getCommandManager(), eventName, param, adispater);
    }

    @Override
    public ActionBinding getEvent() {
        return event;
    }

    @Override
    public SheetController getDispatcher() {
        return adisp;
    }

    @Override
    public void addNotify(CommandGroup command_group) {
        // Membership in a ToggleCommandGroup is refused because this command tracks its own
        // selection.
        if (command_group instanceof ToggleCommandGroup)
            throw new IllegalStateException("Toggles are prohibited");
        if (command_group instanceof SpecialCommandGroup) {
            ((SpecialCommandGroup) command_group).registerCommand(this);
        }
    }

    @Override
    public void removeNotify(CommandGroup command_group) {
        if (command_group instanceof SpecialCommandGroup) {
            SpecialCommandGroup g = (SpecialCommandGroup) command_group;
            g.unregisterCommand(this);
        }
    }

    /**
     * Hook for subclasses; throwing ToggleVetoException here cancels the change in
     * attemptSelection.
     */
    protected void handleSelection(boolean selected) throws ToggleVetoException {
    }

    @Override
    protected void handleExecute() {
        try {
            updatePinningHint();
            UsageMonitor.logToolInvoked(this);
            this.adisp.isHintApplicable(event);
        }
        finally {
            // Cleared in finally so that hints from this call, the pinning hint included, never
            // carry into the next execution, even when logging or the controller throws.
            this.event.clearHints();
        }
    }

    // Pins the tool when asked by the caller, the invoking component or a control-click.
    private void updatePinningHint() {
        // Precedence: an explicit "pinning-behaviour" hint wins, then the same client property on
        // the invoking component, then the modifiers. For example, with no other hint and
        // CTRL_MASK set, the result is PIN_ME; with modifiers of 0 (the default), null is stored.
        Object invoker = this.getHint("org.pietschy.command.invoker");
        PinState pinHint = (PinState) this.getHint("pinning-behaviour");
        if (pinHint == null && invoker instanceof JComponent)
            pinHint = (PinState) ((JComponent) invoker).getClientProperty("pinning-behaviour");
        if (pinHint == null &&
                ((((Number) this.getHint("org.pietschy.command.modifiers", new Integer(0))).intValue() & InputEvent.CTRL_MASK)) != 0)
            pinHint = PinState.PIN_ME;

        this.event.putHint("pinning-hint", pinHint);
    }

    public static SelectableCommand createSelectable(SheetController adispater, String eventName) {
        SelectableCommand cmd = new SelectableCommand(adispater, eventName);
        cmd.export();
        return cmd;
    }

    public static SelectableCommand createSelectableWithId(SheetController adispater, String id, String eventName, Object param) {
        SelectableCommand cmd = new SelectableCommand(adispater, id, eventName, param);
        cmd.export();
        return cmd;
    }

    public static SelectableCommand createSelectableWithObject(SheetController adispater, String id, Object param) {
        // Unlike the other factories, this one does not call export(), and its id argument becomes
        // the event name of an anonymous command.
        return new SelectableCommand(id, adispater, param);
    }

    @Override
    public String toString() {
        return "selectable[" + getId() + "]";
    }

    /**
     * Keeps the button's selection in sync with this command.
     */
    @Override
    protected void configureButtonStates(AbstractButton notThis) {
        super.configureButtonStates(notThis);
        // Buttons attached later start out with the command's current selection.
        notThis.setSelected(selected);
    }

    /**
     * Sets the field and every attached button even when nothing changed, but fires "selected"
     * only on an actual change, so applying the same value again is silent.
     */
    protected void applySelection(boolean selected) {
        boolean oldSelected = this.selected;
        this.selected = selected;
        Iterator it = buttonIterator();
        while (it.hasNext()) {
            AbstractButton b = (AbstractButton) it.next();
            b.setSelected(selected);
        }

        if (oldSelected != selected)
            pcs.firePropertyChange("selected", oldSelected, selected);

    }

    protected final void attemptSelection(boolean selected) throws ToggleVetoException {
        // Does nothing when the state already matches. On a veto the saved state is applied again,
        // which also resets the buttons, and the exception is rethrown.
        if (this.selected != selected) {
            boolean savedSelectionState = this.selected;
            try {
                handleSelection(selected);
                applySelection(selected);
            }
            catch (ToggleVetoException e) {
                applySelection(savedSelectionState);
                throw e;
            }
        }
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * A veto is swallowed here and the previous state stays in place; subclasses that need to see
     * the veto can call attemptSelection.
     */
    public final void setSelected(boolean selected) {
        try {
            attemptSelection(selected);
        }
        catch (ToggleVetoException e) {
        }
    }

    @Override
    public JMenuItem createMenuItem(MenuFactory factory, String caption) {
        JRadioButtonMenuItem item = factory.createRadioButtonMenuItem();
        attach(item, caption);
        return item;
    }

    @Override
    public AbstractButton createButton(ButtonFactory factory, String caption) {
        AbstractButton button = factory.createToggleButton();
        attach(button, caption);
        return button;
    }

    @Override
    public void requestDefautIn(RootPaneContainer container) {
    }
}
