/*
 * Makes Enter submit the inline editor at once; every other key goes to the base
 * SubmitEditorCallback.
 */
package app.sketchpad.tool;

import java.awt.event.KeyEvent;

import app.sketchpad.commands.UndoManager2;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.editors.richeditor.CallbackResult;
import rus.sketchpad.gui.components.editors.richeditor.SubmitEditorCallback;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.EditorView;

class KeyEditHandler extends SubmitEditorCallback {
    final TextComponentTool owner;

    KeyEditHandler(TextComponentTool owner, UndoManager2 undoManager, ICanvasObject object, ISheet sheet,
                   EditorView canvas, String propName, String undoKey, boolean singleObject) {
        super(undoManager, object, sheet, canvas, propName, undoKey, singleObject);
        this.owner = owner;
    }

    @Override
    public CallbackResult dispatchEvent(KeyEvent e) {
        // Returning before super means the base never sees Enter, so it cannot, for example,
        // insert a line break.
        if (KeyEvent.VK_ENTER == e.getKeyCode()) {
            return CallbackResult.SUBMIT;
        }
        return super.dispatchEvent(e);
    }
}
