/*
 * Holds the visual settings of a text-bearing component: font, text and background colours, size,
 * margin, border and text mode, with save and restore through the settings node API. Every setter
 * ends in fireStateChanged, which notifies two separate lists: the ChangeListeners held by the
 * base class and this class's own PropertyChangeListeners. The border field is a cache that only
 * setEnumBorder fills, and toStyleDeclaration turns the font, colour and background into a
 * CSS-like rule string.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Formatter;

import javax.swing.border.Border;

import rus.sketchpad.helpers.PropertyChangeListenerList;
import rus.sketchpad.view.TextMode;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import app.settings.ValueCodec;

/**
 * ComponentStyle - стиль компонента.
 */
public class ComponentStyle extends AbstractStyle {
	public static final String TYPE_ID = "component-style";
	private boolean opaque;//фон непрозрачен?
	private Color backgroundColor; //цвет фона
	private Font font;//шрифт
	private Dimension bounds;//размер объекта
	private Insets margin = new Insets(0,0,0,0); //отступ от границы до текста
	private boolean resizeByContent;//подгонка размера по размеру строки
	private EnumBorder enumBorder = EnumBorder.EMPTY;//рамка
	private Border border;//рамка, соответствующая enumBorder
	private TextMode textMode = TextMode.BASIC;//режим текста
	/**
	 * Hides the base class field of the same name, so addPropertyChangeListener and
	 * addChangeListener register on different lists.
	 */
	private PropertyChangeListenerList listeners = new PropertyChangeListenerList();

	public ComponentStyle(String fontName, int fontSize, int fontStyle) {
		// The shorter constructors all funnel into the nine-argument one; those given no Dimension
		// leave bounds null, so setWidth, setHeight, getWidth and getHeight need a later setBounds
		// first.
		this(fontName, fontSize, fontStyle, null, null, null);
	}

	public ComponentStyle(String fontName, int fontSize, int fontStyle, Dimension bounds) {
		this(fontName, fontSize, fontStyle, null, null, bounds);
	}

	public ComponentStyle(String fontName, int fontSize, int fontStyle, Color color) {
		this(fontName, fontSize, fontStyle, color, null, null);
	}

	public ComponentStyle(String fontName, int fontSize, int fontStyle, Color color, Dimension bounds) {
		this(fontName, fontSize, fontStyle, color, null, bounds);
	}

	public ComponentStyle(String fontName, int fontSize, int fontStyle, Color color, Color background) {
		this(fontName, fontSize, fontStyle, color, background, null);
	}

	public ComponentStyle(String fontName, int fontSize, int fontStyle, Color color, Color background, Dimension bounds) {
		// Fills in opaque background, resize by content and TextMode.SIMPLE for every constructor
		// that does not pass them.
		this(fontName, fontSize, fontStyle, color, background, bounds, true, true, TextMode.SIMPLE);
	}

	public ComponentStyle(String fontName, int fontSize, int fontStyle, Color color, Color background, Dimension bounds, boolean opaque, boolean resizeByContent,
			TextMode textMode) {
		super(TYPE_ID, color);
		this.font = new Font(fontName, fontStyle, fontSize);
		backgroundColor = background;
		this.opaque = opaque;
		this.resizeByContent = resizeByContent;
		// Copies the caller's Dimension so later edits through setWidth or setHeight do not change
		// the caller's object.
		this.bounds = bounds == null ? null : (Dimension) bounds.clone();
		this.textMode = textMode;
	}

	/**
	 * Конструктор, восстанавливающий стиль из сохранённого состояния.
	 */
	public ComponentStyle(NodeReader reader) throws StorageException {
		// Field initializers run after this super call and before the lines below, so margin
		// already holds zero insets when it serves as the default.
		super(reader, TYPE_ID);

		this.backgroundColor = (Color) reader.getChild("background-color").getObject();
		this.font = (Font) reader.getChild("font").getObject();
		// Missing keys fall back to a transparent background, resize by content on, an 80 by 30
		// size and the zero margin.
		this.opaque = reader.getChild("background-opaque").getBooleanOr(false);
		this.resizeByContent = reader.getChild("resize-by-content").getBooleanOr(true);
		this.bounds = (Dimension) reader.getChild("size").getObjectOr(new Dimension(80, 30));
		this.textMode = (TextMode) reader.getChild("text-mode").getObject();
		this.margin = (Insets) reader.getChild("margin").getObjectOr(margin);

		// Goes through the setter so the Border cache is built alongside the stored enum value.
		setEnumBorder((EnumBorder) reader.getChild("border").getObject());
	}

	public boolean isResizeByContent() {
		return resizeByContent;
	}

	public void setResizeByContent(boolean resizeByContent) {
		this.resizeByContent = resizeByContent;
		fireStateChanged("resizeByContent");
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
		fireStateChanged("font");
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
		fireStateChanged("backgroundColor");
	}

	public boolean isOpaqueBackground() {
		return opaque;
	}

	public void setOpaqueBackground(boolean opaque) {
		this.opaque = opaque;
		fireStateChanged("opaqueBackground");
	}

	public Dimension getBounds() {
		// Returns the stored Dimension itself, so changing it bypasses listener notification.
		return bounds;
	}

	public void setBounds(Dimension bounds) {
		// Clones the argument; a null argument throws here, before any listener is called.
		this.bounds = (Dimension) bounds.clone();
		fireStateChanged("bounds");
	}

	public void setWidth(int width) {
		// Changes the shared Dimension in place; anyone who kept the result of getBounds sees the
		// new width.
		bounds.width = width;
		fireStateChanged("bounds");
	}

	public int getWidth() {
		return bounds.width;
	}

	public void setHeight(int height) {
		bounds.height = height;
		fireStateChanged("bounds");
	}
	
	/**
	 * Возвращает высоту объекта.
	 */
	public int getHeight() {
		return bounds.height;
	}

	public EnumBorder getEnumBorder() {
		return enumBorder;
	}

	public void setEnumBorder(EnumBorder enumBorder) {
		// Compares by identity, so setting the current value again neither rebuilds the border nor
		// notifies listeners.
		if (enumBorder != this.enumBorder) {
			this.enumBorder = enumBorder;
			this.border = enumBorder.createBorder();
			fireStateChanged("enumBorder");
		}
	}

	/**
	 * Возвращает рамку (из кеша).
	 */
	public Border getBorder() {
		return border;
	}

	public TextMode getTextMode() {
		return textMode;
	}

	public void setTextMode(TextMode textMode) {
		if (textMode != this.textMode) {
			this.textMode = textMode;
			fireStateChanged("textMode");
		}
	}

	public Insets getMargin() {
		return margin;
	}

	public void setMargin(Insets margin) {
		// Keeps the caller's Insets without copying, and the per-side setters below change that
		// same object.
		this.margin = margin;
		fireStateChanged("margin");
	}

	/**
	 * Возвращает расстояние от текста до границы объекта сверху.
	 */
	public int getMarginTop() {
		return margin.top;
	}

	/**
	 * Возвращает расстояние от текста до границы объекта снизу.
	 */
	public int getMarginBottom() {
		return margin.bottom;
	}

	/**
	 * Возвращает расстояние от текста до границы объекта слева.
	 */
	public int getMarginLeft() {
		return margin.left;
	}

	/**
	 * Возвращает расстояние от текста до границы объекта справа.
	 */
	public int getMarginRight() {
		return margin.right;
	}

	/**
	 * Задает расстояние от текста до границы объекта сверху.
	 * @param top расстояние от текста до границы объекта сверху.
	 */
	public void setMarginTop(int top) {
		margin.top = top;
		fireStateChanged("margin");
	}

	/**
	 * Задает расстояние от текста до границы объекта снизу.
	 * @param bottom расстояние от текста до границы объекта снизу.
	 */
	public void setMarginBottom(int bottom) {
		margin.bottom = bottom;
		fireStateChanged("margin");
	}

	/**
	 * Задает расстояние от текста до границы объекта слева.
	 * @param left расстояние от текста до границы объекта слева.
	 */
	public void setMarginLeft(int left) {
		margin.left = left;
		fireStateChanged("margin");
	}

	/**
	 * Задает расстояние от текста до границы объекта справа.
	 * @param right расстояние от текста до границы объекта справа.
	 */
	public void setMarginRight(int right) {
		margin.right = right;
		fireStateChanged("margin");
	}

	@Override
	public void save(NodeWriter writer) throws StorageException {
		// Each key here matches one read in the NodeReader constructor, so renaming one side
		// breaks loading of the other.
		super.save(writer);
		writer.openChild("background-color").put(backgroundColor);

		writer.openChild("font").put(font);
		writer.openChild("background-opaque").putBoolean(opaque);
		writer.openChild("resize-by-content").putBoolean(resizeByContent);
		writer.openChild("border").put(enumBorder);
		writer.openChild("size").put(bounds);
		writer.openChild("text-mode").put(textMode);
		writer.openChild("margin").put(margin);
	}

	/**
	 * Возвращает глубокую копию стиля.
	 * @return глубокая копия стиля.
	 */
	@Override
	public ComponentStyle clone() {
		// The base clone already gives the copy a fresh ChangeListenerList; the lines below give
		// it its own Dimension and Insets so edits to the copy leave this style unchanged.
		ComponentStyle style = (ComponentStyle) super.clone();
		style.bounds = bounds == null ? null : (Dimension) bounds.clone();
		style.margin = (Insets) margin.clone();
		style.setEnumBorder(style.enumBorder);
		// A fresh list, so the copy's changes never reach listeners of the original.
		style.listeners = new PropertyChangeListenerList(3);
		return style;
	}

	@Override
	protected void fireStateChanged(String propName) {
		// Base ChangeListeners are notified first, then property listeners; the event carries only
		// the property name, with null old and new values.
		super.fireStateChanged(propName);
		listeners.firePropertyChange(new PropertyChangeEvent(this, propName, null, null));
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removeListener(listener);
	}

	public String toStyleDeclaration() {
		StringBuilder sb = new StringBuilder();

		// The Formatter writes into the same StringBuilder, so its format calls and the direct
		// appends land in call order.
		Formatter formatter = new Formatter(sb);

		sb.append("body{");

		if (font != null) {
			formatter.format("font-family:%1$s; ", font.getFontName());
			if (font.isItalic())
				sb.append("font-style:italic; ");
			if (font.isBold())
				sb.append("font-weight:bold; ");
			formatter.format("font-size:%1$spt; ", font.getSize());
		}

		// For an opaque bold 14 pt font this yields body{font-family:NAME; font-weight:bold;
		// font-size:14pt; color:C; background-color:B; }; and without opaque the background part
		// is left out.
		formatter.format("color:%1$s; ", ValueCodec.formatColor(color, false));

		if (opaque) {
			formatter.format("background-color:%1$s; ", ValueCodec.formatColor(backgroundColor, false));
		}

		sb.append("};");

		return sb.toString();
	}
	
}
