/*
 * Keeps a toolbar toggle in step with the editor: each UI refresh reads the styled kit's input
 * attributes, which follow the caret position, and selects the toggle exactly when the owning
 * helper reports those attributes as italic.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.MutableAttributeSet;

import org.pietschy.command.CommandManager;

import rus.sketchpad.gui.components.editors.EditorActionCommand;

public class ItalicToggleButton extends EditorActionCommand {
	final RichEditorHelper owner;

	public ItalicToggleButton(RichEditorHelper owner,
			CommandManager action, String mnemonics) {
		super(owner, action, mnemonics);
		this.owner = owner;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		MutableAttributeSet attr = owner.getStyledKit().getInputAttributes();
		boolean b = owner.isItalic(attr); // settings of focused paragraph
											// & cursor pos
		this.setSelected(b);
	}
}
