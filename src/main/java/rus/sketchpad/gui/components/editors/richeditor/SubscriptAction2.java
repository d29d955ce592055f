package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.StyleConstants;

import org.pietschy.command.aG_2;

import rus.sketchpad.gui.components.editors.EditorActionCommand;

public class SubscriptAction2 extends EditorActionCommand {
    final FormattingHelper formattingHelper;

    public SubscriptAction2(FormattingHelper formattingHelper, aG_2 delegate, String id) {
        super(formattingHelper, delegate, id);
        this.formattingHelper = formattingHelper;
    }

    @Override
    public void updateUI() {
        super.updateUI();

        setSelected(StyleConstants.isSubscript(formattingHelper.getStyledKit().getInputAttributes()));

    }
}
