package rus.sketchpad.gui.components.editors;

import java.awt.event.ActionEvent;

/**
 * Интерфейс для объектов, модифицирующих ActionEvent
 *
 */
public interface ActionEventModifier
{
    /**
     * Вызывается вместо метода actionPerformed при наступлении события
     *
     * @param actionEvent информация о событии
     */
    ActionEvent modifiedActionPerformed(ActionEvent actionEvent);
}
