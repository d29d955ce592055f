/*
 * Adapts a JGoodies ValueModel to Swing's ColorSelectionModel so a color panel can read and write
 * a bound color property. Reads and writes go straight to the value model. Registered
 * ChangeListeners hear only about setSelectedColor calls that actually change the stored color.
 */
package sketchpad.gui.components;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jgoodies.binding.value.ValueModel;

/** Модель данных для {@link ColorPickerPanel}: цвет хранится в родительской модели-значении. */
public class ColorPanelModel implements ColorSelectionModel {
	/** Слушатели изменений. */
	private List changeListeners = new ArrayList(3);
	/** Родительская модель, хранящая цвет. */
	private ValueModel parentBeanModel;

	public ColorPanelModel(ValueModel parentBeanModel) {
		this.parentBeanModel = parentBeanModel;
	}

	public Color getSelectedColor() {
		return (Color) parentBeanModel.getValue();
	}

	/** Установка цвета в родительскую модель с нотификацией слушателей. */
	public void setSelectedColor(Color color) {
		// Null and an equal color are ignored, so re-selecting the current color fires nothing.
		// Changes made directly on the value model bypass these listeners.
		if ((color != null) && (!color.equals(parentBeanModel.getValue()))) {
			parentBeanModel.setValue(color);
			fireStateChanged();
		}
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		changeListeners.remove(listener);
	}

	protected void fireStateChanged() {
		ChangeEvent changeEvent = new ChangeEvent(this);
		for (int i = 0; i < changeListeners.size(); i++) {
			((ChangeListener) changeListeners.get(i)).stateChanged(changeEvent);
		}
	}
}
