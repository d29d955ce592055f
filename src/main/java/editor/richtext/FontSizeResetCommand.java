/*
 * Clears the helper's font size combo box on each UI update by selecting an empty item.
 */
package editor.richtext;

import rus.sketchpad.gui.components.editors.UiUpdatable;

class FontSizeResetCommand implements UiUpdatable {

	final FormattingHelper helper;
	
	FontSizeResetCommand(FormattingHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public void updateUI() {
		helper.cmbFontSizes.setSelectedItem("");
	}

}
