package sketchpad.gui.components;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.jgoodies.binding.value.ValueModel;

/** Модель данных для {@link FontChooserPanel}.
 * Обертка для Font обеспечивает доступ со стороны контроллера к полям набора, независимо от внутренней реализации.
 */
public class FontModel {
	private static final Log log = LogFactory.getLog(FontModel.class);

	//********************************************************************
	//	Fields
	//**********************************************************************
	/** Слушатели изменений. */
	private List changeListeners = new ArrayList(3);

	/** Одно общее событие изменения. */
	protected transient ChangeEvent changeEvent;
	{
		changeEvent = null;
	}
	/** Родительская модель, хранящая шрифт. */
	private ValueModel parentBeanModel;

	public FontModel(ValueModel parentBeanModel) {
		this.parentBeanModel = parentBeanModel;
	}

	public Font getSelectedFont() {
		// The parent value must be a Font or null, otherwise the cast fails.
		return (Font) parentBeanModel.getValue();
	}
	/** Установка шрифта в родительскую модель с нотификацией слушателей. */
	public void setSelectedFont(Font selectedFont) {
		// A null font and a font equal to the stored one are both ignored, so listeners hear only
		// real changes.
		if ((selectedFont != null) && (!selectedFont.equals(parentBeanModel.getValue()))) {
			parentBeanModel.setValue(selectedFont);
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
		// Listeners are called in the order they were added. A listener added twice is called
		// twice.
		for (int i = 0; i < changeListeners.size(); i++) {
			if (changeEvent == null) {
				changeEvent = new ChangeEvent(this);
			}
			((ChangeListener) changeListeners.get(i)).stateChanged(changeEvent);
		}
	}
}
