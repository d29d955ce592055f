/*
 * Supplies default style objects through one shared factory: callers get it with getInstance and
 * pass a style class to defaultStyle. defaultStyle compares that class by identity against each
 * known style type and builds an object with fixed colors, line types and sizes. Label defaults
 * come from clone() on a shared default instance.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.FilledPatternType;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.PointType;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.VectorArrowType;

/**
 * StyleFactory - фабрика для создания стилей по умолчанию.
 */
public class StyleFactory {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final StyleFactory instance = new StyleFactory();

	private StyleFactory() {
	}

	/**
	 * Возвращает единственный экземпляр фабрики.
	 * @return {@link StyleFactory}.
	 */
	public static StyleFactory getInstance() {
		return instance;
	}

	/**
	 * Возвращает стиль по умолчанию для класса стиля.
	 * @param clasz класс стиля.
	 * @return новый стиль по умолчанию.
	 */
	public ColorHolder defaultStyle(Class clasz) {

		// Identity checks match only these exact classes, so a subclass or null reaches the
		// exception, and null gives the message "No default style for null".
		if (clasz == AngleStyle.class) {
			return new AngleStyle(Color.BLACK, LineType.NORMAL, AngleType.ARC, Color.GREEN);
		}
		if (clasz == ComponentStyle.class) {
			// The first color has alpha 0xff and is opaque black. The second has alpha 0, so it is
			// fully transparent despite its green channel.
			return new ComponentStyle("Arial", 14, Font.PLAIN, new Color(0, 0, 0, 0xff), new Color(0, 0xff, 0, 0), new Dimension(80, 30), true, false, TextMode.SIMPLE);
		}

		if (clasz == FrameStyle.class) {
			return new FrameStyle(Color.BLACK, Color.GRAY, Color.GRAY.darker(), Color.WHITE, false);
		}

		if (clasz == CurveStyle.class) {
			return new CurveStyle(Color.BLACK, LineType.NORMAL);
		}

		if (clasz == PointStyle.class) {
			return new PointStyle(Color.BLACK, PointType.CIRCLE, Color.CYAN);
		}
		
		if (clasz == FilledStyle.class) {
			return new FilledStyle(Color.CYAN, Color.BLACK, Color.BLACK, LineType.NORMAL, FilledPatternType.SOLID);
		}
		if (clasz == LabelStyle.class) {
			return LabelStyle.getDefaultInstance().clone();
		}
		if (clasz == VectorStyle.class) {
			return new VectorStyle(Color.BLACK, LineType.NORMAL,10,VectorArrowType.ROUNDED);
		}

		throw new UnsupportedOperationException("No default style for " + clasz);
	}

}
