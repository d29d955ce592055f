package sketchpad.gui.components;

import javax.swing.JComboBox;

/** Выпадающий список (тег swixml <code>combobox</code>). */
public class ComboBoxPanel extends JComboBox {
	public ComboBoxPanel() {
	}
}
