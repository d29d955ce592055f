package rus.sketchpad.gui.components.editors;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Действие, модифицирующее объект ActionEvent перед передачей его модифицируемому действию
 *
 */
public class ModifyingAction extends AbstractAction
{
    private final Action modifiedAction;
    private final ActionEventModifier modifier;

    /**
     * Конструктор
     *
     * @param modifiedAction действие, которое будет получать событие
     * @param modifier       объект, модифицирующий событие
     */
    public ModifyingAction(Action modifiedAction, ActionEventModifier modifier) {
        this.modifiedAction = modifiedAction;
        this.modifier = modifier;
    }

    /**
     * Переопределенный метод actionPerformed, в котором изменяемый экшн получает измененное событие
     *
     * @param event информация о событии
     */
    public void actionPerformed(ActionEvent event) {
        // The modifier can veto the event: if it returns null, the wrapped action is not called.
        // Otherwise the wrapped action receives whatever the modifier returned.
        ActionEvent modified = modifier.modifiedActionPerformed(event);
        if (null != modified) {
            modifiedAction.actionPerformed(modified);
        }
    }
}
