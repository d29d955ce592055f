/*
 * Lets the user pick a color from a popup of palette swatches or a full chooser dialog, and scale
 * its opacity with a percent spinner. The selected color lives in a ColorSelectionModel. rawColor
 * keeps the picked color and the spinner keeps its opacity as 0 to 100 percent. injectIntoModel
 * joins the two into the model and notifies action listeners. updateFromModel splits a model color
 * back into them unless inTransition is set. Any palette or model change rebuilds the popup.
 */
package sketchpad.gui.components;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import actions.PaletteController;
import app.paint.RenderUtils;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.ParameterTarget;
import rus.sketchpad.gui.components.helpers.ToolbarPopupMenu;
import rus.sketchpad.helpers.ColorPalette;

/** A simple color picker panel.
 * It also supports transparency, more colors and MRU color list.
 */
public class ColorPickerPanel extends JPanel implements ChangeListener, ParameterTarget {
	/** Список базовых цветов. */
	public static final Color[] BASE_COLORS = new Color[] { Color.RED,
		Color.BLUE, Color.CYAN, Color.BLACK, Color.YELLOW, Color.ORANGE, Color.GREEN, Color.GRAY, Color.MAGENTA, Color.PINK, Color.WHITE };
	/** Список последних использованных цветов. */
	public static final List RECENT_COLORS = new ArrayList(Arrays.asList(BASE_COLORS));

	/**
	 * Starts from its own ArrayList copy of RECENT_COLORS, so later additions to that static list
	 * do not reach an already built picker.
	 */
	private ColorPalette palette = new ColorPalette(new ArrayList(RECENT_COLORS), new ArrayList());
	private boolean showAlpha = false;
 	private ColorSelectionModel model;
	private final JLabel lblColorDisplay = new JLabel();
	private final JLabel lblPercent = new JLabel("% = ");
	private final JLabel lblMultiply = new JLabel("\u00d7");
	private final ColorPreviewIcon iconColorDisplay = new ColorPreviewIcon(20, 20);
	private final PopupButton btnColors;
	/**
	 * Opacity in percent, 0 to 100 in steps of 10, which injectIntoModel maps to alpha 0 to 255.
	 */
	private final JSpinner alphaSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 10));
	private final ToolbarPopupMenu popup;
	/** Цвет, которым окрашивается кнопка вызова поп-апменю. */
	Color rawColor = Color.WHITE;
	private final ChangeListener colorModelListener = new ModelChangeListener(this);
	/** Флаг для разрыва взаимных вызовов событий цвета при изменении модели описыванием setColor и наоборот. */
	private boolean inTransition = false;

	public ColorPickerPanel() {
		this(new DefaultColorSelectionModel());
	}

	/**
	 * btnColors must exist before setModel, because setModel syncs from the model and repaints the
	 * button. initGUI comes last, so the spinner listener is added only after that first sync has
	 * set the spinner.
	 */
	public ColorPickerPanel(ColorSelectionModel model) {
		popup = new ToolbarPopupMenu(null, 4);
		btnColors = new ColorFillButton(this, popup);
		btnColors.setText("  ");
		setModel(model);
		initGUI();
	}

	/** Установка цвета иконки образца и перерисовка образца и кнопки вызова поп-апменю. */
	private void showColorPreview(Color color) {
		iconColorDisplay.setColor(color);
		lblColorDisplay.repaint();
		btnColors.repaint();
	}

	/**
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		btnColors.getArrowButton().setEnabled(enabled);
		alphaSpinner.setEnabled(enabled);
	}

	public ColorSelectionModel getModel() {
		return model;
	}

	/**
	 * The new model must be non-null. The listener is removed from the old model before it is
	 * added to the new one. The rebuild then syncs rawColor, spinner and preview from the new
	 * model.
	 */
	public void setModel(ColorSelectionModel model) {
		if (this.model != null) {
			this.model.removeChangeListener(colorModelListener);
		}
		this.model = model;
		this.model.addChangeListener(colorModelListener);
		setupPopup(model, palette);
	}

	public void setPalette(ColorPalette palette) {
		this.palette = palette;
		setupPopup(model, palette);
	}

	/**
	 * Fills the popup in order: palette default colors, then a separator and the user colors only
	 * when at least one exists, then the item that opens the full dialog. Old items are removed
	 * first, so this can run again after each palette change.
	 */
	private void setupPopup(ColorSelectionModel model, ColorPalette defaultColors) {
		popup.removeAll();

		// Служебные и пользовательские цвета.
		Iterator iter = defaultColors.getDefaultColors().iterator();
		while (iter.hasNext()) {
			Color color = (Color) iter.next();
			popup.add(createColorItem(color));
		}
		if (defaultColors.getUserColors().iterator().hasNext()) {
			popup.addSeparator();
			iter = defaultColors.getUserColors().iterator();
			while (iter.hasNext()) {
				Color color = (Color) iter.next();
				popup.add(createColorItem(color));
			}
		}
		// Пункт вызова полной палитры с диалогом стандартной цветопалитры.
		JMenuItem item = new JMenuItem(SketchpadResources.getString("gui.popup.colortable.more"));
		item.addActionListener(new ShowDialogListener(this));
		item.putClientProperty("constraints", "North");
		popup.add(item);

		// Syncing at the end keeps the preview matching the model after every rebuild.
		updateFromModel();
	}

    /** Create cell color elements. */
	private JMenuItem createColorItem(Color color) {
		JMenuItem item = new JMenuItem(ColorIcon.createDoubleBordered(color, 30, 30));
		item.setToolTipText(PaletteController.colorLabel(color, ""));
		item.addActionListener(new ColorItemListener(this, color));
		return item;
	}

	/**
	 * showAlpha starts false, so the final call passes true, differs from the stored value and
	 * builds the full layout. setShowAlpha ignores an unchanged value.
	 */
	private void initGUI() {
		setOpaque(false);
		// Only the arrow and the spinner follow setEnabled; this color-filled face stays disabled.
		btnColors.setEnabled(false);
		alphaSpinner.addChangeListener(this);

		lblColorDisplay.setIcon(new BorderedIcon(iconColorDisplay, 0, Color.BLACK));
		lblColorDisplay.setHorizontalAlignment(SwingConstants.CENTER);
		lblColorDisplay.setVerticalAlignment(SwingConstants.CENTER);

		// Собственно разворот на форме.
		setShowAlpha(!showAlpha);
	}

	/** Задание цвета в модели и нотификация слушателей.
	 * @param color новый цвет.
	 */
	public void setColor(Color color) {
		// Without a model the color is dropped, but action listeners are still notified.
		if (model != null) {
			model.setSelectedColor(color);
		}
		fireActionEvent();
	}

	public Color getColor() {
		return model.getSelectedColor();
	}

	/** Диалог полной цветопалитры. */
	protected boolean showDialog() {
		Color previousColor = getColor();
		Color newColor = JColorChooser.showDialog(this, SketchpadResources.getString("color-selector.choose-color"), previousColor);
		// A null result means the dialog was cancelled, and the picker keeps its color. Otherwise
		// the chosen color becomes rawColor and gets the current spinner percent.
		if (newColor != null) {
			rawColor = newColor;
			injectIntoModel();
			return true;
		}
		return false;
	}

	/**
	 * Called by the alpha spinner, so each spinner step re-applies the opacity to rawColor and
	 * writes the result into the model.
	 */
	public void stateChanged(ChangeEvent e) {
		 injectIntoModel();
	}

	/** Перенос raw цвета с прозрачностью из спиннера в модель.
	 * Цвет, которого нет в палитре, добавляется в пользовательские цвета. */
	final void injectIntoModel() {
		// While inTransition is true, updateFromModel only refreshes the preview, so this model
		// change cannot overwrite rawColor or the spinner. finally clears the flag even if
		// something throws.
		inTransition = true;
		try {
			// Example: spinner 30 gives round(0.3 * 255) = round(76.5) = 77 as the alpha.
			int a = ((Number) alphaSpinner.getValue()).intValue();
			setColor(RenderUtils.withAlpha(rawColor, (int) Math.round(a / 100D * 255)));

			// Membership is checked with rawColor, not the alpha-scaled color. A new color joins
			// the user colors, and the popup is rebuilt to show it after the separator.
			if (!palette.containsColor(rawColor)) {
				palette.addUserColor(rawColor);
				setupPopup(model, palette);
			}
		} finally {
			inTransition = false;
		}
	}

	final void updateFromModel() {
		if (model != null) {
			Color color = model.getSelectedColor();
			if (color != null) {
				if (!inTransition) {
					// rawColor keeps the color at full alpha, and the spinner gets the alpha as a
					// percent. For example, alpha 128 gives round(50.2) = 50, and 50 maps back to
					// 128.
					rawColor = RenderUtils.withAlpha(color, 255);
					alphaSpinner.setValue((int) Math.round((color.getAlpha() / 255D) * 100));
				}
				showColorPreview(color);
			}
		}
	}

	/** Показывать или нет прозрачность. */
	public boolean isShowAlpha() {
		return showAlpha;
	}

	/** Передача флага показа отдельного виджета прозрачности и перерисовка настроечной формы. */
	public void setShowAlpha(boolean showAlpha) {
		// The layout has six columns with the alpha controls, or two with just the color button
		// and its arrow.
		if (showAlpha != this.showAlpha) {
			this.showAlpha = showAlpha;
			// Разбивка на форматы.
			removeAll();
			String columns = "";
			String rows = "fill:pref";
			if (showAlpha) {
				columns = "26dlu, 14dlu, center:12dlu, fill:pref:grow, center:20dlu, fill:15dlu";
			} else {
				columns = "fill:pref:grow, 14dlu";
			}
			// Собственно разворот на форме.
			FormLayout layout = new FormLayout(columns, rows);
			DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);
			CellConstraints cc = new CellConstraints();
			builder.add(btnColors, cc.xy(1, 1));
			builder.add(btnColors.getArrowButton(), cc.xy(2, 1));
			if (showAlpha) {
				builder.add(lblMultiply, cc.xy(3, 1));
				builder.add(alphaSpinner, cc.xy(4, 1));
				builder.add(lblPercent, cc.xy(5, 1));
				builder.add(lblColorDisplay, cc.xy(6, 1));
			}
		}
	}

	public void addActionListener(ActionListener actionListener) {
		listenerList.add(ActionListener.class, actionListener);
	}

	public void removeActionListener(ActionListener actionListener) {
		listenerList.remove(ActionListener.class, actionListener);
	}

	/**
	 * @see rus.sketchpad.gui.ParameterTarget#setParameter(java.lang.String, java.lang.Object)
	 */
	public boolean setParameter(String parameterName, Object value) {
		// Handles only the palette parameter and reports whether it did. Its value must be a
		// ColorPalette, or the cast fails.
		boolean catched = false;
		if ("palette".equals(parameterName)) {
			setPalette((ColorPalette) value);
			catched = true;
		}
		return catched;
	}

	private void fireActionEvent() {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		ActionEvent actionEvent = null;
		// listenerList holds pairs of listener class and listener, so the loop starts at length -
		// 2 and steps by 2 over the class entries.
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
