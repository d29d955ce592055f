package sketchpad.gui.components;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.Utils;

/** Простое средство выбора шрифта.
 */
public class FontChooserPanel extends JPanel implements ItemListener, PropertyChangeListener, ChangeListener {
	/** Combobox семейства используемого шрифта. */
	private FontFamilyComboBox cmbFontFamily;
	/** Поле размера используемого шрифта. */
	private JSpinner txtFontSize = new JSpinner(new SpinnerNumberModel(12, 5, 72, 1));
	/**
	 * May be null. Edits then only update curFont and notify action listeners.
	 */
	private FontModel model;
	/** Текущий шрифт. Значение используется только для проверки изменений. */
	private Font curFont;
	/** Признак заполнения полей из модели. */
	private boolean settingUp;

	/** Кнопка полужирного начертания. */
	private final JToggleButton btnBold = new JToggleButton();
	/** Кнопка курсивного начертания. */
	private final JToggleButton btnItalic = new JToggleButton();

	public FontChooserPanel() throws CloneNotSupportedException {
		Image bold = SketchpadResources.getImage("/rus/sketchpad/gui/icons/button-bold.gif");
		Image italic = SketchpadResources.getImage("/rus/sketchpad/gui/icons/button-italic.gif");
		// Both icons are scaled to 16 by 16 to fit the small toggle buttons.
		btnBold.setIcon(new ImageIcon(bold.getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
		btnItalic.setIcon(new ImageIcon(italic.getScaledInstance(16, 16, Image.SCALE_SMOOTH)));

		init();
	}

	public FontModel getModel() {
		return model;
	}

	/** Модель используемого шрифта, в которую транслируются изменения значений используемых шрифтов. */
	public void setModel(FontModel model) {
		this.model = model;
		setupFromModel();
	}

	private void init() throws CloneNotSupportedException {
		// Создание полей шрифта.
		cmbFontFamily = new FontFamilyComboBox();
		// The model is still null at construction, so this does nothing until setModel is called.
		setupFromModel();

		// Прослушиватели.
		cmbFontFamily.addItemListener(this);
		txtFontSize.addChangeListener(this);

		// Подклеиваем, чтобы реагировала на изменение кнопка.
		btnBold.getModel().addChangeListener(this);
		btnItalic.getModel().addChangeListener(this);
		// Подчистка границ кнопок и установка полужирного и курсивного стилей.
		Font curFont = getFont();
		btnBold.setFont(curFont.deriveFont(Font.BOLD));
		btnBold.setFocusPainted(false);
		btnBold.setMargin(new Insets(0, 0, 1, 0));
		btnItalic.setFont(curFont.deriveFont(Font.ITALIC));
		btnItalic.setFocusPainted(false);
		btnItalic.setMargin(new Insets(0, 0, 1, 0));

		FormLayout layout = new FormLayout("fill:1dlu:grow, fill:15dlu, 4dlu, fill:15dlu, 4dlu, pref",
			"fill:pref, 4dlu, fill:pref");
		// Rows 1 and 3 share a height, so the combo and the button row match.
		layout.setRowGroups(new int[][] { { 1, 3 } });
		DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);
		CellConstraints cc = new CellConstraints();
		// The family combo spans all six columns of the first row.
		builder.add(cmbFontFamily, cc.xyw(1, 1, 6));
		// Собственно разворот на форме.
		builder.add(btnBold, cc.xy(2, 3));
		builder.add(btnItalic, cc.xy(4, 3));
		builder.add(txtFontSize, cc.xy(6, 3));
	}

	private void setupFromModel() {
		if (this.model != null) {
			Font font = model.getSelectedFont();
			// While set, gatherFontFields returns at once. Without it, each setter below would
			// build a font from half-updated fields and push it back to the model.
			settingUp = true;
			if (font != null) {
				cmbFontFamily.setSelectedFont(font);
				txtFontSize.setValue(new Integer(font.getSize()));
				btnBold.setSelected(font.isBold());
				btnItalic.setSelected(font.isItalic());
			} else {
				cmbFontFamily.setSelectedIndex(-1);
				txtFontSize.setValue(0);
				btnBold.setSelected(false);
				btnItalic.setSelected(false);
			}
			settingUp = false;
			// Stored after filling, so the next edit is compared with the model's font. A null
			// model font leaves this null.
			curFont = font;
		}
	}

	public Font getSelectedFont() {
		return curFont;
	}

	public void itemStateChanged(ItemEvent e) {
		gatherFontFields();
	}

	public void propertyChange(PropertyChangeEvent e) {
		gatherFontFields();
	}

	public void stateChanged(ChangeEvent e) {
		gatherFontFields();
	}

	/** Сбор данных всех полей шрифта и, в случае изменения, нотификация слушателей через {@link #fireActionEvent}. */
	private void gatherFontFields() {
		// Сбор данных и проверка для декларирования изменения шрифта.
		if (settingUp) {
			return;
		}
		String name = cmbFontFamily.getSelectedFamily();
		int size = ((Number) txtFontSize.getValue()).intValue();
		// Style flags combine, so bold plus italic gives BOLD | ITALIC = 3.
		int style = 0;
		style |= btnBold.isSelected() ? Font.BOLD : 0;
		style |= btnItalic.isSelected() ? Font.ITALIC : 0;
		Font font = new Font(name, style, size);
		// Only a font that differs from curFont reaches the model and listeners. curFont may be
		// null before the first edit.
		if (!Utils.nullSafeEquals(curFont, font)) {
			curFont = font;
			if (this.model != null) {
				model.setSelectedFont(curFont);
			}
			// Listeners are notified whether or not a model is set.
			fireActionEvent();
		}
	}

	public void addActionListener(ActionListener actionListener) {
		listenerList.add(ActionListener.class, actionListener);
	}

	public void removeActionListener(ActionListener actionListener) {
		listenerList.remove(ActionListener.class, actionListener);
	}

	private void fireActionEvent() {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		ActionEvent actionEvent = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActionListener.class) {
				if (actionEvent == null) { // lazy evaluation
					actionEvent = new ActionEvent(this, 0, "changed");
				}
				((ActionListener) listeners[i + 1]).actionPerformed(actionEvent);
			}
		}
	}
}
