/*
 * Mouse listener on the selection list: a double-click with a value selected returns that value
 * and disposes the dialog, just as OK does; a double-click with nothing selected is ignored.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * @description: обработчик двойного щелчка мыши на выбираемом объекте
 */
class SelectionDoubleClickListener extends MouseAdapter {
    final SelectionDialog sd;

    SelectionDoubleClickListener(SelectionDialog sd) {
        super();
        this.sd = sd;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && !sd.selectionList.isSelectionEmpty()) {
            sd.setReturnValue(sd.selectionList.getSelectedValue());
            sd.dispose();
        }
    }
}
