package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.KeyEvent;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.gui.components.expression.GathererListener;

/**
 * Receives objects picked through the gatherer while the rich editor has input capture. Each
 * picked object is inserted as a uid reference into whichever editor is active, and key events are
 * forwarded to that editor as well.
 */
final class ObjectGathererCallback implements GathererListener {
    final RichEditorPane pane;

    ObjectGathererCallback(RichEditorPane pane) {
        this.pane = pane;
    }

    public void focusCaptured() {
    }

    public void focusReleased() {
    }

    public void dispatchEvent(KeyEvent e) {
        pane.activeEditor.dispatchEvent(e);
    }

    public void objectGathered(ICanvasObject object) {
        ICanvasObject parent;
        // A label is replaced by its parent, so the reference points to the labelled object rather
        // than the label.
        if (object instanceof ILabelObject)
            parent = ((ILabelObject) object).getParent();
        else
            parent = object;
        // The two editors use different helpers, so the reference goes through the helper that
        // belongs to the active editor.
        if (pane.activeEditor == pane.wysiwygEditor)
            pane.wysiwygHelper.insertReference(parent.getUid());
        else
            pane.rawHelper.insertReference(parent.getUid());
    }

    public void objectMissed() {

    }
}
