/*
 * Sends mouse events during inline editing either to the editor callback or to the owning
 * HyperlinkTextController. While the owner's inline editor has a dialog open, every event is
 * ignored. Events away from the selection border go to the base callback, unless the owner's
 * pressed flag is set. Otherwise press, release and drag go to the owner's handlers, and IGNORE
 * keeps the editor from handling them too.
 */
package app.sketchpad.tool;

import java.awt.Point;
import java.awt.event.MouseEvent;

import app.sketchpad.commands.UndoManager2;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.editors.richeditor.CallbackResult;
import rus.sketchpad.gui.components.editors.richeditor.SubmitEditorCallback;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.SelectionBorder;
import rus.sketchpad.view.EditorView;

class DecorativeMouseHandler extends SubmitEditorCallback {
    final SelectionBorder hitTester;
    final HyperlinkTextController owner;

    DecorativeMouseHandler(HyperlinkTextController owner, UndoManager2 undoManager, ICanvasObject object,
                           ISheet sheet, EditorView canvas, String propName, String undoKey, boolean singleObject,
                           SelectionBorder borderHitTester) {
        super(undoManager, object, sheet, canvas,propName,undoKey,singleObject);
        this.owner = owner;
        this.hitTester = borderHitTester;
    }

    @Override
    public CallbackResult dispatchEvent(MouseEvent e) {
        // Checked before the border test, so border events are dropped as well while a dialog is
        // open.
        if (owner.inlineEditor.isDialogOpened()) return CallbackResult.IGNORE;

        final Point vp = e.getPoint();

        // events on the border, or while the owner holds the mouse, go to the owner
        if (!hitTester.containsInBorder(vp) && !owner.pressed) {
            return super.dispatchEvent(e);
        }

        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                owner.mousePressed(sheet, canvas, e);
                break;
            case MouseEvent.MOUSE_RELEASED:
                owner.mouseReleased(sheet, canvas, e);
                break;
            case MouseEvent.MOUSE_DRAGGED:
                owner.mouseDragged(sheet, canvas, e);
                break;
        }

        // Reached for every routed event, including IDs other than the three above, which are
        // swallowed without reaching the owner.
        return CallbackResult.IGNORE;
    }
}
