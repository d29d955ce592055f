package rus.sketchpad.view.styles;

import java.awt.Color;
import java.awt.Font;

import rus.sketchpad.gui.Named;
import rus.sketchpad.view.LineType;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

/**
 * FrameStyle - стиль объекта <b>Frame</b>.
 */
@Named(name = "/rus/sketchpad/view/styles/FrameStyle.xml")
public class FrameStyle extends AbstractStyle {
	/**
	 * Every field initializer here doubles as the fallback that the NodeReader constructor passes
	 * for a missing node. Changing an initial value therefore also changes how older saved data
	 * loads.
	 */
	private boolean clipBounds = true;//используется при клиппинге

	private boolean drawBounds = true;//рисовать ли границу объекта
	private LineType boundsStyle = LineType.NORMAL;//стиль границы

	private boolean drawAxis = true;//рисовать ли оси
	private Color axisColor = Color.GRAY;//цвет осей
	private LineType axisStyle = LineType.NORMAL;//стиль осей

	private boolean drawMainGrid = false;//рисовать ли сетку
	/**
	 * Stored as given: neither the initializer, the reader nor the setter rejects zero or negative
	 * steps.
	 */
	private double mainGridStep = 2;//шаг сетки
	private Color mainGridColor = Color.GRAY.brighter();//цвет сетки
	private LineType mainGridStyle = LineType.NORMAL;//стиль основной сетки

	private boolean drawAxisTicks = false;//риски на осях
	private boolean drawBorderTicks = false;//риски на границе
	private boolean labelAxisTicks = true;//подписывать ли риски на осях
	private boolean labelBorderTicks = false;//подписывать ли риски на границе
	
	/**
	 * Read only in the current-format branch, so legacy data leaves it false.
	 */
	private boolean drawSecondaryGrid  = false;
	
	private double secondaryGridStep = 2;//шаг вспомогательной сетки
	private Color secondaryGridColor = Color.GRAY.brighter();//цвет вспомогательной сетки
	private LineType secondaryGridStyle = LineType.NORMAL;//стиль вспомогательной сетки
	private boolean drawSecondaryAxisTicks = false;//риски вспомогательной сетки на осях
	private boolean drawSecondaryBorderTicks = false;//риски вспомогательной сетки на границе
	
	private Color ticksColor = Color.BLACK;//цвет засечек
	private Font ticksFont = new Font("Arial", Font.PLAIN, 9);//шрифт для засечек

	private Color backgroundColor = Color.WHITE;//цвет фона
	private boolean opaque = false;//непрозрачность фона

	/**
	 * Only the main color, axis color, main grid color, background and opacity are set here.
	 * Everything else keeps its field default, including secondaryGridColor, which stays
	 * GRAY.brighter().
	 */
	public FrameStyle(Color color, Color axisColor, Color gridColor, Color background, boolean opaque) {
		// The id is a literal here and in the reader constructor, and the two must stay equal.
		super("frame-style", color);
		this.axisColor = axisColor;
		this.mainGridColor = gridColor;
		this.backgroundColor = background;
		this.opaque = opaque;
	}

	/**
	 * Конструктор, восстанавливающий стиль из сохранённого состояния.
	 */
	public FrameStyle(NodeReader reader) throws StorageException {
		super(reader, "frame-style");

		// Passing the field itself as the fallback keeps the initializer value when the node is
		// missing.
		clipBounds = reader.getChild("clip-bounds").getBooleanOr(clipBounds);
		drawBounds = reader.getChild("draw-bounds").getBooleanOr(drawBounds);

		boundsStyle = (LineType) reader.getChild("bounds-style").getObjectOr(boundsStyle);

		drawAxis = reader.getChild("draw-axis").getBooleanOr(drawAxis);
		axisColor = (Color) reader.getChild("axis-color").getObjectOr(axisColor);
		axisStyle = (LineType) reader.getChild("axis-style").getObjectOr(axisStyle);

		//определяем способ хранения сетки: если задан draw-axis-ex - это старый способ.
		if (reader.getChild("draw-axis-ex").hasValue()) {
			
			//старый формат
			
			drawMainGrid = reader.getChild("draw-axis-ex").getBooleanOr(drawMainGrid);
			// Legacy branch, chosen when draw-axis-ex has a value. Secondary grid settings are not
			// read here and keep their field defaults.
			mainGridColor = (Color) reader.getChild("axis-color-ex").getObjectOr(mainGridColor);
			mainGridStyle = (LineType) reader.getChild("extended-axis-style").getObjectOr(mainGridStyle);
			mainGridStep = reader.getChild("grid-step").getDoubleOr(mainGridStep);
			// Legacy data has a single draw-ticks flag, and it seeds both drawAxisTicks and
			// drawBorderTicks.
			drawAxisTicks = reader.getChild("draw-ticks").getBooleanOr(drawAxisTicks);
			drawBorderTicks = reader.getChild("draw-ticks").getBooleanOr(drawBorderTicks);

		} else {
			//текущий формат
			drawMainGrid = reader.getChild("draw-main-grid").getBooleanOr(drawMainGrid);
			// Current-format keys. save writes only these, so legacy data is converted to this
			// layout the next time it is saved.
			mainGridColor = (Color) reader.getChild("main-grid-color").getObjectOr(mainGridColor);
			mainGridStyle = (LineType) reader.getChild("main-grid-style").getObjectOr(mainGridStyle);
			mainGridStep = reader.getChild("main-grid-step").getDoubleOr(mainGridStep);
			
			
			drawAxisTicks = reader.getChild("draw-main-axis-ticks").getBooleanOr(drawAxisTicks);
			drawBorderTicks = reader.getChild("draw-main-border-ticks").getBooleanOr(drawBorderTicks);
			
			drawSecondaryGrid = reader.getChild("draw-secondary-grid").getBooleanOr(drawSecondaryGrid);
			secondaryGridStep = reader.getChild("secondary-grid-step").getDoubleOr(secondaryGridStep);
			
			secondaryGridColor = (Color)reader.getChild("secondary-grid-color").getObjectOr(secondaryGridColor);
			secondaryGridStyle = (LineType)reader.getChild("secondary-grid-style").getObjectOr(secondaryGridStyle);
			drawSecondaryAxisTicks = reader.getChild("draw-secondary-axis-ticks").getBooleanOr(drawSecondaryAxisTicks);
			drawSecondaryBorderTicks = reader.getChild("draw-secondary-border-ticks").getBooleanOr(drawSecondaryBorderTicks);
		}

		// Background, label and tick settings use the same keys in both formats, so they are read
		// after the branch.
		opaque = reader.getChild("background-opaque").getBooleanOr(opaque);
		backgroundColor = (Color) reader.getChild("background-color").getObjectOr(backgroundColor);
		labelAxisTicks = reader.getChild("label-axis-ticks").getBooleanOr(labelAxisTicks);
		labelBorderTicks = reader.getChild("label-border-ticks").getBooleanOr(labelBorderTicks);

		ticksFont = (Font) reader.getChild("ticks-font").getObjectOr(ticksFont);
		ticksColor = (Color) reader.getChild("ticks-color").getObjectOr(ticksColor);
	}

	/**
	 * Возвращает признак того, что должна быть нарисована вспомогательная сетка.
	 * @return признак того, что должна быть нарисована вспомогательная сетка.
	 */
	public boolean isDrawSecondaryGrid() {
		return drawSecondaryGrid;
	}

	/**
	 * Задает признак того, что должна быть нарисована вспомогательная сетка.
	 * @param drawSecondaryGrid - признак того, что должна быть нарисована вспомогательная сетка.
	 */
	public void setDrawSecondaryGrid(boolean drawSecondaryGrid) {
		this.drawSecondaryGrid = drawSecondaryGrid;
		// AbstractStyle drops the name passed to fireStateChanged. Listeners receive only the
		// shared ChangeEvent and must re-read the properties they use.
		fireStateChanged("drawSecondaryGrid");
	}

	/**
	 * Возвращает шаг вспомогательной сетки.
	 * @return шаг вспомогательной сетки.
	 */
	public double getSecondaryGridStep() {
		return secondaryGridStep;
	}

	/**
	 * Задает шаг вспомогательной сетки.
	 * @param secondaryGridStep шаг вспомогательной сетки.
	 */
	public void setSecondaryGridStep(double secondaryGridStep) {
		this.secondaryGridStep = secondaryGridStep;
		// No range check; any double, including zero or a negative value, is stored and announced.
		fireStateChanged("secondaryGridStep");
	}

	/**
	 * Возвращает цвет вспомогательной сетки.
	 * @return цвет вспомогательной сетки.
	 */
	public Color getSecondaryGridColor() {
		return secondaryGridColor;
	}

	/**
	 * Задает цвет вспомогательной сетки.
	 * @param secondaryGridColor цвет вспомогательной сетки.
	 */
	public void setSecondaryGridColor(Color secondaryGridColor) {
		this.secondaryGridColor = secondaryGridColor;
		fireStateChanged("secondaryGridColor");
	}

	/**
	 * Возвращает стиль вспомогательной сетки.
	 * @return стиль вспомогательной сетки.
	 */
	public LineType getSecondaryGridStyle() {
		return secondaryGridStyle;
	}

	/**
	 * Задает стиль вспомогательной сетки.
	 * @param secondaryGridStyle стиль вспомогательной сетки.
	 */
	public void setSecondaryGridStyle(LineType secondaryGridStyle) {
		this.secondaryGridStyle = secondaryGridStyle;
		fireStateChanged("secondaryGridStyle");
	}

	/**
	 * Возвращает признак того, что надо рисовать риски на осях вспомогательной сетки.
	 * @return признак того, что надо рисовать риски на осях.
	 */
	public boolean isDrawSecondaryAxisTicks() {
		return drawSecondaryAxisTicks;
	}

	/**
	 * Задает признак того, что надо рисовать риски на осях вспомогательной сетки.
	 * @param drawSecondaryAxisTicks признак того, что надо рисовать риски на осях.
	 */
	public void setDrawSecondaryAxisTicks(boolean drawSecondaryAxisTicks) {
		this.drawSecondaryAxisTicks = drawSecondaryAxisTicks;
		fireStateChanged("drawSecondaryAxisTicks");
	}
	
	public boolean isDrawSecondaryBorderTicks() {
		return drawSecondaryBorderTicks;
	}

	/**
	 * Задает признак того, что надо рисовать риски на границах вспомогательной сетки.
	 * @param drawSecondaryBorderTicks признак того, что надо рисовать риски на границах.
	 */
	public void setDrawSecondaryBorderTicks(boolean drawSecondaryBorderTicks) {
		this.drawSecondaryBorderTicks = drawSecondaryBorderTicks;
		fireStateChanged("drawSecondaryBorderTicks");
	}
	
	

	/**
	 * Возвращает признак того, что надо писать правильные значения на делениях осей.
	 * @return признак того, что надо писать правильные значения на делениях осей.
	 */
	public boolean isLabelAxisTicks() {
		return labelAxisTicks;
	}

	/**
	 * Задает признак того, что надо писать правильные значения на делениях осей.
	 * @param labelAxisTicks признак того, что надо писать правильные значения на делениях осей.
	 */
	public void setLabelAxisTicks(boolean labelAxisTicks) {
		this.labelAxisTicks = labelAxisTicks;
		fireStateChanged("labelAxisTicks");
	}

	/**
	 * Возвращает признак того, что надо писать правильные значения на делениях границ.
	 * @return признак того, что надо писать правильные значения на делениях границах.
	 */
	public boolean isLabelBorderTicks() {
		return labelBorderTicks;
	}

	/**
	 * Задает признак того, что надо писать правильные значения на делениях границах.
	 * @param labelBorderTicks признак того, что надо писать правильные значения на делениях границах.
	 */
	public void setLabelBorderTicks(boolean labelBorderTicks) {
		this.labelBorderTicks = labelBorderTicks;
		fireStateChanged("labelBorderTicks");
	}

	/**
	 * Возвращает стиль осей.
	 * @return cтиль осей.
	 */
	public LineType getAxisStyle() {
		return axisStyle;
	}

	/**
	 * Задает стиль осей.
	 * @param axisStyle cтиль осей.
	 */
	public void setAxisStyle(LineType axisStyle) {
		this.axisStyle = axisStyle;
		fireStateChanged("axisStyle");
	}

	/**
	 * Возвращает стиль сетки.
	 * @return cтиль сетки.
	 */
	public LineType getMainGridStyle() {
		return mainGridStyle;
	}

	/**
	 * Задает стиль сетки.
	 * @param gridStyle cтиль сетки.
	 */
	public void setMainGridStyle(LineType gridStyle) {
		this.mainGridStyle = gridStyle;
		fireStateChanged("mainGridStyle");
	}

	/**
	 * Возвращает тип границы (сплошная, пунктирная...).
	 * @return тип границы.
	 */
	public LineType getBoundsType() {
		return boundsStyle;
	}

	/**
	 * Задает тип границы (сплошная, пунктирная...).
	 * @param type тип границы.
	 */
	public void setBoundsType(LineType type) {
		this.boundsStyle = type;
		// Fires "boundsType", after the accessor names, while the field is boundsStyle and the
		// saved node is bounds-style.
		fireStateChanged("boundsType");
	}

	/**
	 * Возвращает признак того, что в подсистеме отображения объекты будут отсекаться по границам объекта.
	 * @return признак того, что в подсистеме отображения объекты будут отсекаться по границам объекта.
	 */
	public boolean isClipBounds() {
		return clipBounds;
	}

	/**
	 * Задает признак того, что в подсистеме отображения объекты будут отсекаться по границам объекта.
	 * @param clipBounds признак того, что в подсистеме отображения объекты будут отсекаться по границам объекта.
	 */
	public void setClipBounds(boolean clipBounds) {
		this.clipBounds = clipBounds;
		fireStateChanged("clipBounds");
	}

	/**
	 * Возвращает признак того, что фон под объектом должен быть нарисован.
	 * @return необходимость рисования фона.
	 */
	public boolean isOpaqueBackground() {
		return opaque;
	}

	/**
	 * Задает признак необходимости рисования фона под объектом.
	 * @param opaque необходимость рисования фона.
	 */
	public void setOpaqueBackground(boolean opaque) {
		this.opaque = opaque;
		fireStateChanged("opaqueBackground");
	}

	/**
	 * Возвращает цвет фона. Используется только при прорисовке, если opaque установлено в <b>true</b>.
	 * @return цвет фона.
	 */
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Задает цвет фона. Используется только при прорисовке, если opaque установлено в <b>true</b>.
	 * @param backgroundColor цвет фона.
	 */
	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
		fireStateChanged("backgroundColor");
	}

	/**
	 * Возвращает цвет осей.
	 * @return цвет осей.
	 */
	public Color getAxisColor() {
		return this.axisColor;
	}

	/**
	 * Задает цвет осей.
	 * @param axisColor цвет осей.
	 */
	public void setAxisColor(Color axisColor) {
		this.axisColor = axisColor;
		fireStateChanged("axisColor");
	}

	/**
	 * Возвращает признак того, что должны быть нарисованы оси.
	 * @return признак того, что должны быть нарисованы оси.
	 */
	public boolean isDrawAxis() {
		return drawAxis;
	}

	/**
	 * Задает признак того, что должны быть нарисованы оси.
	 * @param drawAxis признак того, что должны быть нарисованы оси.
	 */
	public void setDrawAxis(boolean drawAxis) {
		this.drawAxis = drawAxis;
		fireStateChanged("drawAxis");
	}

	/**
	 * Возвращает цвет сетки.
	 * @return цвет сетки.
	 */
	public Color getMainGridColor() {
		return mainGridColor;
	}

	/**
	 * Задает цвет сетки.
	 * @param gridColor цвет сетки.
	 */
	public void setMainGridColor(Color gridColor) {
		this.mainGridColor = gridColor;
		fireStateChanged("mainGridColor");
	}

	/**
	 * Возвращает признак того, что должна быть нарисована сетка.
	 * @return признак того, что должна быть нарисована сетка.
	 */
	public boolean isDrawMainGrid() {
		return drawMainGrid;
	}

	/**
	 * Задает признак того, что должна быть нарисована сетка.
	 * @param drawGrid признак того, что должна быть нарисована сетка.
	 */
	public void setDrawMainGrid(boolean drawGrid) {
		this.drawMainGrid = drawGrid;
		fireStateChanged("drawMainGrid");
	}

	/**
	 * Возвращает шаг сетки.
	 * @return шаг сетки.
	 */
	public double getMainGridStep() {
		return mainGridStep;
	}

	/**
	 * Задает шаг сетки.
	 * @param mainGridStep шаг сетки.
	 */
	public void setMainGridStep(double mainGridStep) {
		this.mainGridStep = mainGridStep;
		// No range check here either. The reader accepts whatever double was saved.
		fireStateChanged("mainGridStep");
	}

	/**
	 * Возвращает шрифт для рисования рисок вдоль осей.
	 * @return шрифт для рисования рисок.
	 */
	public Font getTicksFont() {
		return ticksFont;
	}

	/**
	 * Задает шрифт для рисования рисок вдоль осей.
	 * @param ticksFont шрифт для рисования рисок.
	 */
	public void setTicksFont(Font ticksFont) {
		// Stores the caller's Font as is; save writes whatever instance is held at that moment.
		this.ticksFont = ticksFont;
		fireStateChanged("ticksFont");
	}

	/**
	 * Возвращает цвет меток на осях.
	 * @return цвет меток на осях.
	 */
	public Color getTicksColor() {
		return ticksColor;
	}

	/**
	 * Задает цвет меток на осях.
	 * @param ticksColor цвет меток на осях.
	 */
	public void setTicksColor(Color ticksColor) {
		this.ticksColor = ticksColor;
		fireStateChanged("ticksColor");
	}

	/**
	 * Возвращает признак того, что должны быть нарисованы риски на главных осях.
	 * @return признак того, что должны быть нарисованы риски на главных осях.
	 */
	public boolean isDrawAxisTicks() {
		return drawAxisTicks;
	}

	/**
	 * Задает признак того, что должны быть нарисованы риски на главных осях.
	 * @param drawAxisTicks признак того, что должны быть нарисованы риски на главных осях.
	 */
	public void setDrawAxisTicks(boolean drawAxisTicks) {
		this.drawAxisTicks = drawAxisTicks;
		fireStateChanged("drawAxisTicks");
	}

	/**
	 * Возвращает признак того, что должны быть нарисованы риски на главной границе.
	 * @return признак того, что должны быть нарисованы риски на главной границе.
	 */
	public boolean isDrawBorderTicks() {
		return drawBorderTicks;
	}

	/**
	 * Задает признак того, что должны быть нарисованы риски на главной границе.
	 * @param drawBorderTicks признак того, что должны быть нарисованы риски на главной границе.
	 */
	public void setDrawBorderTicks(boolean drawBorderTicks) {
		this.drawBorderTicks = drawBorderTicks;
		fireStateChanged("drawBorderTicks");
	}

	/**
	 * Возвращает признак того, что должны быть нарисованы границы фрейма.
	 * @return признак того, что должны быть нарисованы границы фрейма.
	 */
	public boolean isDrawBounds() {
		return drawBounds;
	}

	/**
	 * Задает признак того, что должны быть нарисованы границы фрейма.
	 * @param drawBounds признак того, что должны быть нарисованы границы фрейма.
	 */
	public void setDrawBounds(boolean drawBounds) {
		this.drawBounds = drawBounds;
		fireStateChanged("drawBounds");
	}

	@Override
	public void save(NodeWriter writer) throws StorageException {
		// Always writes the current format. draw-axis-ex is never written, so a reload always
		// takes the current-format branch, and the legacy nodes axis-color-ex,
		// extended-axis-style, grid-step and draw-ticks disappear after one save.
		super.save(writer);

		writer.openChild("clip-bounds").putBoolean(clipBounds);
		writer.openChild("draw-bounds").putBoolean(drawBounds);
		writer.openChild("bounds-style").put(boundsStyle);
		
		// These names must match the current-format branch of the NodeReader constructor one for
		// one. A mismatch silently loads the field default instead.
		writer.openChild("draw-main-grid").putBoolean(drawMainGrid);
		writer.openChild("main-grid-step").putDouble(mainGridStep);
		writer.openChild("main-grid-color").put(mainGridColor);
		writer.openChild("main-grid-style").put(mainGridStyle);
		writer.openChild("draw-main-axis-ticks").putBoolean(drawAxisTicks);
		writer.openChild("draw-main-border-ticks").putBoolean(drawBorderTicks);

		writer.openChild("draw-secondary-grid").putBoolean(drawSecondaryGrid);
		writer.openChild("secondary-grid-step").putDouble(secondaryGridStep);
		writer.openChild("secondary-grid-color").put(secondaryGridColor);
		writer.openChild("secondary-grid-style").put(secondaryGridStyle);
		writer.openChild("draw-secondary-axis-ticks").putBoolean(drawSecondaryAxisTicks);
		writer.openChild("draw-secondary-border-ticks").putBoolean(drawSecondaryBorderTicks);
		
		writer.openChild("draw-axis").putBoolean(drawAxis);
		writer.openChild("axis-color").put(axisColor);
		writer.openChild("axis-style").put(axisStyle);

		writer.openChild("ticks-font").put(ticksFont);
		writer.openChild("ticks-color").put(ticksColor);

		// Written for both formats. The reader takes these keys outside the branch, so they
		// survive a legacy-to-current conversion.
		writer.openChild("label-axis-ticks").putBoolean(this.labelAxisTicks);
		writer.openChild("label-border-ticks").putBoolean(this.labelBorderTicks);

		writer.openChild("background-color").put(backgroundColor);
		writer.openChild("background-opaque").putBoolean(opaque);
	}
}
