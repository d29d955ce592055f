/*
 * Combo box over a FontComboBoxModel whose items are strings. Fonts and family names become items
 * through remap, and items become fonts through map. setSelectedFamily builds a plain size-1 font
 * only to look up the item, and getSelectedFamily falls back to defaultAntiquaName when no item is
 * selected.
 */
package sketchpad.gui.components;

import java.awt.Font;

import javax.swing.JComboBox;

public class FontFamilyComboBox extends JComboBox
{
	public FontFamilyComboBox()
	{
		super(new FontComboBoxModel());
	}


	public void setSelectedFont(Font font)
   {
      setSelectedItem(FontComboBoxModel.remap(font));
   }


   public void setSelectedFamily(String familyName)
   {
      setSelectedItem(FontComboBoxModel.remap(new Font(familyName, Font.PLAIN, 1)));
   }

   public String getSelectedFamily()
   {
      String fontName = (String)getSelectedItem();

      return ((null != fontName)? FontComboBoxModel.map(fontName).getName() :
         FontComboBoxModel.defaultAntiquaName());
   }

	public Font getSelectedFont()
	{
		return FontComboBoxModel.map((String)getSelectedItem());
	}
}
