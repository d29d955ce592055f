/*
 * Ends a properties-editing step when its dialog closes. It pushes whether OK was pressed as a
 * Boolean argument on the owning pick state, posts the completion event, and then schedules the
 * machine to process its queued events.
 */
package app.sketch.tools;

import javax.swing.SwingUtilities;

import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.gui.dialogs.AbstractCallbackDialog;
import rus.sketchpad.gui.dialogs.DialogCloseListener;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;

class PropertiesDialogCloseListener implements DialogCloseListener {
  final ObjectPickState owner;

  PropertiesDialogCloseListener(ObjectPickState owner) {
    this.owner = owner;
  }

  public void closed(AbstractCallbackDialog abstractCallbackDialog) {
    PropertiesEditorDialog dialog = (PropertiesEditorDialog) abstractCallbackDialog;

    // The step completes either way; only the pushed flag tells the next state whether the edits
    // were accepted.
    if (dialog.isOkPressed()) {
      owner.pushArgument(Boolean.TRUE);
      owner.postEvent2(AbstractState.COMPLETED_EVENT);
    } else {
      owner.pushArgument(Boolean.FALSE);
      owner.postEvent2(AbstractState.COMPLETED_EVENT);
    }
    // the dialog re-enables the canvas input after this callback: complete the step right after it
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        owner.getOwner().processQueuedEvents();
      }
    });
  }
}
