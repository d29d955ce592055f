/*
 * Clears the helper's font family combo box on each UI update by selecting the empty family.
 */
package editor.richtext;

import rus.sketchpad.gui.components.editors.UiUpdatable;

class FontFamilyResetCommand implements UiUpdatable {

	final FormattingHelper helper;
	
	FontFamilyResetCommand(FormattingHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public void updateUI() {
		helper.cmbFontFamilies.setSelectedFamily("");
	}

}
