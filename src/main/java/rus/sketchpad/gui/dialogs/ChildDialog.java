/*
 * A callback dialog that registers a ChildDialogFocusListener on its owner frame or dialog. It
 * forwards gatherer-input capture requests to its owner when the owner is a
 * PropertiesEditorDialog.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusAdapter;

import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.gui.components.expression.GathererListener;

public class ChildDialog extends AbstractCallbackDialog {

    private final FocusAdapter focusListener = new ChildDialogFocusListener(this);

    /**
     * Uses the superclass's default owner and attaches no focus listener.
     */
    public ChildDialog() {
    }

    public ChildDialog(Frame frame) {
        super(frame);
        frame.addFocusListener(focusListener);
    }

    public ChildDialog(Dialog dialog) {
        super(dialog);
        dialog.addFocusListener(focusListener);
    }

    public void captureGathererInput(GathererListener gl,
                                     ObjectFilter filter) {

        Window parentWin = getOwner();
        // With any other owner, or with none, the request is dropped without effect.
        if (parentWin instanceof PropertiesEditorDialog) {

            PropertiesEditorDialog theDialog = (PropertiesEditorDialog) parentWin;
            theDialog.captureGathererInput(gl, filter);
        }
    }
}
