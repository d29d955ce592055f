package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Шаблон выбран: кнопка выбора файла доступна только для изменяемого шаблона. */
class TemplateSelectionListener implements ActionListener
{
    final ExportAsAppletDialog dialog;

    TemplateSelectionListener(ExportAsAppletDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        dialog.updateBrowseTemplateState();
    }
}
