/*
 * Implements a toggle command that, when executed, runs the FormulaEditor action with the same id
 * and then copies that action's enabled state onto itself. Selection changes are accepted without
 * doing anything.
 */
package rus.sketchpad.gui.components.editors;

import org.pietschy.command.ToggleVetoException;
import org.pietschy.command.ToggleCommand;
import org.pietschy.command.CommandManager;

public class EditorActionCommand extends ToggleCommand implements UiUpdatable {
    final FormulaEditor owner;

    public EditorActionCommand(FormulaEditor helper, CommandManager manager, String id) {
        super(manager, id);
        this.owner = helper;
    }

    protected void handleSelection(boolean selected) throws ToggleVetoException {
    }

    protected void handleExecute() {
        // Refreshing right after the call lets the command pick up any enabled-state change caused
        // by the action it just ran.
        owner.invokeAction(getId());
        updateUI();
    }

    public void updateUI() {
        if (!isAnonymous()) {
            setEnabled(owner.getAction(getId()).isEnabled());
        }
    }
}
