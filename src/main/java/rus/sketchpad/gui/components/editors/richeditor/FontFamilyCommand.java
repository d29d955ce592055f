/*
 * Keeps the font-family combo box in step with the caret, showing the helper's family or an empty
 * item when the helper returns null for a mixed selection.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import rus.sketchpad.gui.components.editors.UiUpdatable;

class FontFamilyCommand implements UiUpdatable {

    final RichEditorHelper helper;

    FontFamilyCommand(RichEditorHelper helper) {
        this.helper = helper;
    }

    public void updateUI() {
        String family = helper.getCurrentFontFamily();
        if(family != null)
            helper.cmbFontFamilies.setSelectedFamily(family);
        else
            helper.cmbFontFamilies.setSelectedItem("");
    }
}
