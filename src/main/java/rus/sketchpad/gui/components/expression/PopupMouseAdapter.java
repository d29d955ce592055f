/*
 * Shows the script editor's popup menu over its text area at the mouse point when a released
 * button counts as a popup trigger.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.sketchpad.controller.MouseEvents;

class PopupMouseAdapter extends MouseAdapter {
    final JSEditorPanel editor;

    PopupMouseAdapter(JSEditorPanel editor) {
        this.editor = editor;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (MouseEvents.isPopupTrigger(e)) {
            editor.popup.show(editor.textArea, e.getX(), e.getY());
        }
    }

}
