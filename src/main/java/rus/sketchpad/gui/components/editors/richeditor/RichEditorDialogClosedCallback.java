/*
 * Close handler for the rich-text dialog: after OK it loads the dialog's text into the owner
 * panel's editor and fires one change notification to the panel's listeners, while any other close
 * leaves the panel untouched.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import rus.sketchpad.gui.dialogs.AbstractCallbackDialog;
import rus.sketchpad.gui.dialogs.DialogCloseListener;

class RichEditorDialogClosedCallback implements DialogCloseListener {
        final RichEditorDialog dialog;
        final OpenRichEditorDialogAction action;

        RichEditorDialogClosedCallback(OpenRichEditorDialogAction action, RichEditorDialog dialog) {
            this.action = action;
            this.dialog = dialog;
        }

        /**
         * The parameter hides the field, and it is the field, the dialog this callback was created
         * for, that is checked.
         */
        public void closed(AbstractCallbackDialog dialog) {
            if(this.dialog.isOkPressed()) {
                // The panel's document listener is detached around setText so loading the text
                // does not notify it; the single fireChange below reports the edit instead.
                action.owner.editor.getDocument().removeDocumentListener(action.owner.docListener);

                action.owner.editor.setText(this.dialog.getText());

                action.owner.editor.getDocument().putProperty("USE_ADVANCED_SERIALIZING", Boolean.TRUE);
                action.owner.editor.getDocument().addDocumentListener(action.owner.docListener);

                action.owner.listeners.fireChange(action.owner);
            }
        }
    }
