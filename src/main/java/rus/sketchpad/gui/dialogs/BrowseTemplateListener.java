/*
 * Forwards a button press to the dialog's browseTemplate, which holds the logic for choosing the
 * template file.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Выбор файла шаблона HTML. */
class BrowseTemplateListener implements ActionListener
{
    final ExportAsAppletDialog dialog;

    BrowseTemplateListener(ExportAsAppletDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        dialog.browseTemplate();
    }
}
