/*
 * Commits an undo transaction when a properties dialog it listens to is closed, and labels the
 * step with a message formatted for the object. Both the object and the transaction must be
 * non-null at construction.
 */
package app.sketchpad.tool;

import app.sketchpad.commands.UndoTransaction;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.dialogs.AbstractCallbackDialog;
import rus.sketchpad.gui.dialogs.DialogCloseListener;
import rus.sketchpad.model.ICanvasObject;

public final class PropertiesHelper implements DialogCloseListener {
    private final ICanvasObject object;
    private final UndoTransaction transaction;

    public PropertiesHelper(ICanvasObject o, UndoTransaction t) {
        if (o == null) {
            throw new IllegalArgumentException("object can't be null");
        }
        if (t == null) {
            throw new IllegalArgumentException("tx can't be null");
        }
        this.object = o;
        this.transaction = t;
    }

    public void closed(AbstractCallbackDialog dialog) {
        // Commits whatever the dialog queued as one undo step, however the dialog was closed.
        transaction.commitWithDescription(SketchpadResources.formatMessage("undo.set-properties.description.single", object));
    }
}
