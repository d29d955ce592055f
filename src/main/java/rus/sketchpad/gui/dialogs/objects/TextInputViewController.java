/*
 * A component view controller whose hook for setting rich-text font and color does nothing.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

public class TextInputViewController extends BaseComponentViewController {

    public TextInputViewController(JComponent target) {
        super(target);
    }

    @Override
    protected void setFontAndColorInRichText(Font font, Color c) {
    }
}
