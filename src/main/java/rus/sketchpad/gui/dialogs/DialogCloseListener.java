package rus.sketchpad.gui.dialogs;

/**
 * Действие, выполняемое один раз после закрытия диалога.
 */
public interface DialogCloseListener
{
    void closed(AbstractCallbackDialog dialog);
}
