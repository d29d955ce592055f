package rus.sketchpad.view.styles;

import java.awt.Color;

import rus.sketchpad.gui.Named;
import rus.sketchpad.view.FilledPatternType;
import rus.sketchpad.view.LineType;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

/**
 * Стиль заливки фигуры.
 */
@Named(name = "/rus/sketchpad/view/styles/FilledStyle.xml")
public class FilledStyle extends AbstractStyle {

	public static final String TYPE_ID = "filled-style";

	/**
	 * Field initializers run before constructor bodies, so the NodeReader constructor falls back
	 * to BLACK and SOLID from here.
	 */
	private Color patternColor = Color.BLACK;

	private FilledPatternType patternType = FilledPatternType.SOLID;

	private boolean fill = true;

	private boolean drawBorder = false;

	private Color borderColor;

	private LineType borderType;

	/**
	 * fill stays true and drawBorder stays false; this constructor has no parameters for them.
	 */
	public FilledStyle(Color color, Color patternColor, Color borderColor, LineType borderType, FilledPatternType patternType) {
		super(TYPE_ID, color);

		this.patternColor = patternColor;
		this.borderColor = borderColor;
		this.borderType = borderType;
		this.patternType = patternType;
	}

	/**
	 * Конструктор, восстанавливающий стиль из сохранённого состояния.
	 */
	public FilledStyle(NodeReader reader) throws StorageException {
		// Color is read with no fallback.
		super(reader, TYPE_ID);

		patternColor = (Color) reader.getChild("pattern-color").getObjectOr(patternColor);
		patternType = (FilledPatternType) reader.getChild("pattern-type").getObjectOr(patternType);

		// Falls back to BLACK and LineType.NORMAL even though these fields have no initializer.
		// The other constructor stores whatever it is given, including null.
		borderColor = (Color) reader.getChild("border-color").getObjectOr(Color.BLACK);
		borderType = (LineType) reader.getChild("border-type").getObjectOr(LineType.NORMAL);
		drawBorder = reader.getChild("draw-border").getBooleanOr(false);
		fill = reader.getChild("fill").getBooleanOr(true);
	}

	/**
	 * Возвращает цвет узора заливки.
	 * @return цвет узора заливки.
	 */
	public Color getPatternColor() {
		return patternColor;
	}

	/**
	 * Задает цвет узора заливки.
	 * @param patternColor цвет узора заливки.
	 */
	public void setPatternColor(Color patternColor) {
		// Like every setter in this class, fires even when the value did not change.
		this.patternColor = patternColor;
		fireStateChanged("patternColor");
	}

	/**
	 * Возвращает тип узора заливки.
	 * @return тип узора заливки.
	 */
	public FilledPatternType getPatternType() {
		return patternType;
	}

	/**
	 * Задает тип узора заливки.
	 * @param patternType тип узора заливки.
	 */
	public void setPatternType(FilledPatternType patternType) {
		this.patternType = patternType;
		fireStateChanged("patternType");
	}

	/**
	 * Возвращает <tt>true</tt>, если надо рисовать границу фигуры.
	 * @return <tt>true</tt>, если надо рисовать границу фигуры.
	 */
	public boolean isDrawBorder() {
		return drawBorder;
	}

	/**
	 * Задает признак того, что надо рисовать границу фигуры.
	 * @param drawBorder <tt>true</tt>, если надо рисовать границу фигуры.
	 */
	public void setDrawBorder(boolean drawBorder) {
		this.drawBorder = drawBorder;
		fireStateChanged("drawBorder");
	}

	/**
	 * Возвращает цвет границы фигуры.
	 * @return цвет границы фигуры.
	 */
	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * Задает цвет границы фигуры.
	 * @param borderColor цвет границы фигуры.
	 */
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
		fireStateChanged("borderColor");
	}

	/**
	 * Возвращает тип линии границы фигуры.
	 * @return тип линии границы фигуры.
	 */
	public LineType getBorderType() {
		return borderType;
	}

	/**
	 * Задает тип линии границы фигуры.
	 * @param borderType тип линии границы фигуры.
	 */
	public void setBorderType(LineType borderType) {
		this.borderType = borderType;
		fireStateChanged("borderType");
	}

	/**
	 * Возвращает признак того, что фигура заполнятся.
	 * @return признак того, что фигура заполнятся.
	 */
	public boolean isFill() {
		return fill;
	}

	/**
	 * Задает признак того, что фигура заполнятся.
	 */
	public void setFill(boolean fill) {
		this.fill = fill;
		fireStateChanged("fill");
	}

	@Override
	public void save(NodeWriter writer) throws StorageException {
		// Child names must match the NodeReader constructor. Nodes are looked up by name, so the
		// write order does not matter to it.
		super.save(writer);

		writer.openChild("pattern-color").put(patternColor);
		writer.openChild("pattern-type").put(patternType);

		writer.openChild("border-color").put(borderColor);
		writer.openChild("border-type").put(borderType);
		writer.openChild("draw-border").putBoolean(drawBorder);

		writer.openChild("fill").putBoolean(fill);
	}
}
