/*
 * List renderer that shows enumeration values by their text and, where they carry one, by an icon.
 */
package rus.sketchpad.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.helpers.IconizedEnumType;

class EnumCellRenderer extends DefaultListCellRenderer
{
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The superclass call sets the selection colors and focus border; the lines below then
        // replace its text and icon.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (!(value instanceof EnumType))
        {
            // A null value is shown as the text "null".
            setText(String.valueOf(value));
        }
        else
        {
            final EnumType enumValue = (EnumType) value;
            // The renderer is reused for every cell, so the icon is cleared for values that have
            // none.
            if (enumValue instanceof IconizedEnumType)
                setIcon(((IconizedEnumType) enumValue).getIcon());
            else
                setIcon(null);

            setText(enumValue.toString());
        }
        return this;
    }
}
