/*
 * Re-lays out the pane held by the owning listener by setting its text to its own current text. It
 * keeps the selection and typing attributes across that reset, then refreshes command states and
 * clears repaintInProgress.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledEditorKit;

class AttributeRefresher implements Runnable {
    final RepaintOnChangeListener owner;

AttributeRefresher(RepaintOnChangeListener refreshHandler) {
    this.owner = refreshHandler;
}

public void run() {
    StyledEditorKit kit = (StyledEditorKit) owner.owner.getEditorKit();
    AttributeSet tmp = kit.getInputAttributes();
    AttributeSet currentAttributes = new SimpleAttributeSet(tmp);

    Caret caret = owner.owner.getCaret();
    int a = caret.getDot();
    int b = caret.getMark();

    // Replacing the text can move the caret and reset input attributes, so both are captured
    // before this call and restored after it.
    owner.owner.setText(owner.owner.getText());

    // Setting the old mark first and then moving to the old dot brings back the selection in its
    // original direction.
    caret.setDot(b);
    caret.moveDot(a);

    MutableAttributeSet attributes = kit.getInputAttributes();
    attributes.removeAttributes(attributes.getAttributeNames());
    attributes.addAttributes(currentAttributes);
    RichEditorHelper helper = RichEditorHelper.getHelper(owner.owner);
    helper.updateCommandsState();
    owner.owner.repaintInProgress = false;
}
}
