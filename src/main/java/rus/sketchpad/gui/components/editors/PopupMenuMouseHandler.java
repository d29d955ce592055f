/*
 * Shows the editor's popup menu on mouse release when MouseEvents reports a popup trigger, placed
 * at the click point in the coordinates of the component that received the event.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.sketchpad.controller.MouseEvents;

/** Показывает контекстное меню редактора формулы. */
class PopupMenuMouseHandler extends MouseAdapter {
    final FormulaEditor editor;

    PopupMenuMouseHandler(FormulaEditor editor) {
        this.editor = editor;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (MouseEvents.isPopupTrigger(e)) {
            editor.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
