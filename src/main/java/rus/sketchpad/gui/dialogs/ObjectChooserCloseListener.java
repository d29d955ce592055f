/*
 * Window listener for the object chooser: closing the window sets returnValues to the immutable
 * empty list from Collections, so callers reading it afterwards get an empty result rather than
 * null.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;

/**
 * @description: обработчик закрытия диалогового окна
 */
class ObjectChooserCloseListener extends WindowAdapter {
    final ObjectChooserDialog ocd;

    ObjectChooserCloseListener(ObjectChooserDialog ocd) {
        this.ocd = ocd;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        super.windowClosing(e);
        ocd.returnValues = Collections.emptyList();
    }
}
