package rus.sketchpad.view.styles;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.gui.Named;
import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.view.ColorHolder;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

/**
 * AbstractStyle - базовый класс стиля.
 */
@Named(name = "/rus/sketchpad/view/styles/AbstractStyle.xml")
public abstract class AbstractStyle implements ColorHolder {
	protected final String typeId;
	/**
	 * Clone replaces this list with an empty one, so a copy never notifies the original's
	 * listeners.
	 */
	protected ChangeListenerList listeners = new ChangeListenerList(3);
	/**
	 * One event object, with this style as its source, is reused for every notification.
	 */
	protected final ChangeEvent changeEvent = new ChangeEvent(this);
	protected Color color;

	protected AbstractStyle(String typeId, Color color) {
		this.color = color;
		this.typeId = typeId;
	}
	
	/**
	 * Reads the color with no fallback. The constructor below takes a default for a saved node
	 * without a color.
	 */
	protected AbstractStyle(NodeReader reader, String typeId) throws StorageException {
		color =  (Color) reader.getChild("color").getObject();
		this.typeId = typeId;
	}

	protected AbstractStyle(NodeReader reader, String typeId, Color defaultColor) throws StorageException {
		this.color = (Color) reader.getChild("color").getObjectOr(defaultColor);
		this.typeId = typeId;
	}


	/**
	 * Возвращает идентификатор стиля.
	 * @return идентификатор стиля.
	 */
	public String getTypeID() {
		return typeId;
	}
	
	/**
	 * Задает цвет 
	 * @param color цвет.
	 */
	public final void setColor(Color color) {
		this.color = color;
		// Fires on every call, even when the new color equals the old one.
		fireStateChanged("color");
	}

	/**
	 * Возвращает цвет.
	 * @return цвет.
	 */
	public final Color getColor() {
		return color;
	}

	/**
	 * Задает цвет объекта в палитре.
	 * @param color цвет объекта в палитре.
	 */
	public void setPaletteColor(Color color) {
		setColor(color);
	}

	/**
	 * Возвращает цвет объекта в палитре.
	 * @return цвет объекта в палитре.
	 */
	public Color getPaletteColor() {
		return getColor();
	}

	/**
	 * Сохраняет состояние стиля в <b>NodeWriter</b>.
	 * @param writer {@link NodeWriter}.
	 * @exception StorageException при ошибке работы с <b>NodeWriter</b>.
	 */
	public void save(NodeWriter writer) throws StorageException {
		writer.openChild("color").put(color);
	}

	/**
	 * Вызывает все ChangeListener, зарегистрированные в данный момент.
	 * @param propName имя свойства, которое изменилось.
	 */
	protected void fireStateChanged(String propName) {
		// The property name is not forwarded: change listeners get only the shared event and must
		// re-read what they need. Subclasses override this to make use of the name.
		listeners.fireStateChanged(changeEvent);
	}

	/**
	 * Добавляет своего слушателя в список рассылки событий об изменении свойств стиля.
	 * @param listener слушатель событий, вызывается, когда стиль был обновлен.
	 */
	public void addChangeListener(ChangeListener listener) {
		listeners.addListener(listener);
	}

	/**
	 * Удаляет слушателя, добавленного ранее при помощи  <b>addChangeListener</b>.
	 * @param listener слушатель.
	 */
	public void removeChangeListener(ChangeListener listener) {
		listeners.removeListener(listener);
	}

	/**
	 * Возвращает клон стиля.
	 * @return клон стиля.
	 */
	@Override
	public AbstractStyle clone() {
		try {
			AbstractStyle style = (AbstractStyle) super.clone();
			style.listeners = new ChangeListenerList(3);
			return style;
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException("A!! Panic!!! Your Java is not Java!");
		}
	}

}
