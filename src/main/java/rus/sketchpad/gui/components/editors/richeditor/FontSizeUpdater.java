/*
 * Keeps the helper's font-size combo box in step with the current font size. A positive size is
 * selected as an Integer; any other value shows an empty entry.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import rus.sketchpad.gui.components.editors.UiUpdatable;

class FontSizeUpdater implements UiUpdatable {
    final RichEditorHelper formattingHelper;

    FontSizeUpdater(RichEditorHelper formattingHelper) {
        this.formattingHelper = formattingHelper;
    }

    public void updateUI() {
        int size = formattingHelper.getCurrentFontSize();
        if (size > 0)
            formattingHelper.cmbFontSizes.setSelectedItem(size);
        else
            formattingHelper.cmbFontSizes.setSelectedItem("");
    }
}
