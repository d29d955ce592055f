package sketchpad.gui.components;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/** Кнопка со стрелкой для открывания меню. */
public class PopupButton extends DropDownToggleButton {
	/** Открываемое по-запросу меню. */
	protected JPopupMenu popup;
	public PopupButton(JPopupMenu popup) {
		super();
		// The menu is stored as given. ColorFillButton passes ColorPickerPanel's popup, which that
		// panel empties and refills in place.
		this.popup = popup;
	}

	public PopupButton(JButton master, JPopupMenu popup) {
		super(master);
		this.popup = popup;
	}

	/** Возврат поп-апменю, распложенного на себе.
	 * @return меню, которое будет отображаться по-нажатию пустой кнопки со стрелкой.
	 */
	protected JPopupMenu getPopupMenu() {
		return popup;
	}
}
