/*
 * Window listener that clears the macro dialog's current tree path when the window is closed, so
 * the remove action then finds no selected node.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** обработчик события закрытия диалогового окна */

class EditMacroCloseListener extends WindowAdapter {
    final EditMacroDialog emd;

    EditMacroCloseListener(EditMacroDialog emd) {
        this.emd = emd;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        super.windowClosing(e);
        emd.currentPath = null;
    }
}
