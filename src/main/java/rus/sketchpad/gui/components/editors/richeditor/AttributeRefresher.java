package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledEditorKit;

class AttributeRefresher implements Runnable {
    final RefreshHandler owner;

AttributeRefresher(RefreshHandler refreshHandler) {
    this.owner = refreshHandler;
}

public void run() {
    StyledEditorKit kit = (StyledEditorKit) owner.host.getEditorKit();
    AttributeSet tmp = kit.getInputAttributes();
    AttributeSet currentAttributes = new SimpleAttributeSet(tmp);

    Caret caret = owner.host.getCaret();
    int a = caret.getDot();
    int b = caret.getMark();

    owner.host.setText(owner.host.getText());

    caret.setDot(b);
    caret.moveDot(a);

    MutableAttributeSet attributes = kit.getInputAttributes();
    attributes.removeAttributes(attributes.getAttributeNames());
    attributes.addAttributes(currentAttributes);
    RichEditorHelper helper = RichEditorHelper.getHelper(owner.host);
    helper.updateCommandsState();
    owner.host.repaintInProgress = false;
}
}
