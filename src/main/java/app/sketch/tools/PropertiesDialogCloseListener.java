package app.sketch.tools;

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

    if (dialog.isOkPressed()) {
      owner.pushArgument(Boolean.TRUE);
      owner.postEvent2(AbstractState.COMPLETED_EVENT);
    } else {
      owner.pushArgument(Boolean.FALSE);
      owner.postEvent2(AbstractState.COMPLETED_EVENT);
    }
  }
}
