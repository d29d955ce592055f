/*
 * Reacts to the action commands an embedded JFileChooser fires for its own buttons: approve runs
 * the dialog's export, cancel hides the dialog, and any other command is ignored.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

/** Кнопки встроенного выбора папки: "Экспорт" выполняет экспорт, "Отмена" закрывает диалог. */
class ChooserActionListener implements ActionListener
{
    final ExportAsAppletDialog dialog;

    ChooserActionListener(ExportAsAppletDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        if (JFileChooser.APPROVE_SELECTION.equals(event.getActionCommand()))
        {
            dialog.export();
        }
        else if (JFileChooser.CANCEL_SELECTION.equals(event.getActionCommand()))
        {
            dialog.setVisible(false);
        }
    }
}
