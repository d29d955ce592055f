/*
 * Button dialog controller that opens on tab 1 and applies the component style's font and color as
 * the base font and foreground of the actionName rich editor.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

import rus.sketchpad.gui.components.editors.richeditor.EditorPanel;

public class ButtonViewController extends BaseComponentViewController
{
    public ButtonViewController(JComponent source)
    {
        super(source);
    }

    @Override
    public int getDefaultTabIndex()
    {
        return 1;
    }

    @Override
    protected void setFontAndColorInRichText(final Font font, final Color color)
    {
        final EditorPanel name = (EditorPanel) engine.find("actionName");
        name.setBaseFont(font);
        name.setBaseForeground(color);
    }
}
