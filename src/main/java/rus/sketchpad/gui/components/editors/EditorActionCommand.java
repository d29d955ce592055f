package rus.sketchpad.gui.components.editors;

import org.pietschy.command.E_2;
import org.pietschy.command.R_2;
import org.pietschy.command.aG_2;

public class EditorActionCommand extends R_2 implements UiUpdatable {
    final FormulaEditor owner;

    public EditorActionCommand(FormulaEditor helper, aG_2 manager, String id) {
        super(manager, id);
        this.owner = helper;
    }

    protected void handleSelection(boolean selected) throws E_2 {
    }

    protected void handleExecute() {
        owner.invokeAction(getId());
        updateUI();
    }

    public void updateUI() {
        if (!isAnonymous()) {
            setEnabled(owner.getAction(getId()).isEnabled());
        }
    }
}
