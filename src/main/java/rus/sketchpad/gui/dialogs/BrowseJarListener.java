/*
 * Forwards a button press to the dialog's browseJar, which holds the logic for choosing the
 * archive.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Выбор архива апплета. */
class BrowseJarListener implements ActionListener
{
    final ExportAsAppletDialog dialog;

    BrowseJarListener(ExportAsAppletDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        dialog.browseJar();
    }
}
