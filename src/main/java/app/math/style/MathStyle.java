package app.math.style;

import java.util.HashMap;
import java.util.Map;

/**
 * Стили отображения в "математическом моде".
 * 
 * Определяется:
 * <ul>
 * <li>коэффициент уменьшения размеров при смене стиля (magnificationFactor)
 * <li>менять стиль на другой (getScriptStyle())
 * </ul>
 * 
 * <p>
 * Поддерживаемые стили:
 * <ul>
 * <li>D<sub>isplay</sub><br>
 * Стиль по умолчанию. Максимальный размер.</li>
 * 
 * <li>T<sub>ext</sub><br>
 * Стиль для элементво на строке</li>
 * 
 * <li>S<sub>cript</sub><br>
 * Стиль для специальных модов (индексов, степеней)</li>
 * 
 * <li>SS<sub>cript</sub><br>
 * Более сильный стиль для специальных модов нежели S</li>
 * </ul>
 */
public class MathStyle {

	/**
	 * Коэффициенты изменения размера при изменении стиля.
	 */
	static private final Map MAGNIFICATION_FACTORS = new HashMap();
	static {
		// Factors are absolute per style, not relative to the enclosing style: D keeps full size
		// and SS is 0.4 of it.
		MAGNIFICATION_FACTORS.put("D", new Double(1));
		MAGNIFICATION_FACTORS.put("T", new Double(0.8));
		MAGNIFICATION_FACTORS.put("S", new Double(0.6));
		MAGNIFICATION_FACTORS.put("SS", new Double(0.4));
	}

	/**
	 * Стили для специальных мод (индекс, степень)
	 */
	static private final Map SCRIPT_STYLES = new HashMap();
	static {
		// Each script level steps one style smaller. SS maps to itself, so deeper nesting stops
		// shrinking at 0.4.
		SCRIPT_STYLES.put("D", "T");
		SCRIPT_STYLES.put("T", "S");
		SCRIPT_STYLES.put("S", "SS");
		SCRIPT_STYLES.put("SS", "SS");
	}

	/**
	 * Текстовое значение стиля.
	 */
	private final String name;

	/**
	 * Во сколько раз увеличить размеры.
	 */
	private final int upscaleFactor;

	public MathStyle(String name, int upscaleFactor) {
		assert ("D" == name || "T" == name || "S" == name || "SS" == name) : "Invalid style name";
		assert (upscaleFactor > 0) : "Invalid upscale factor";
		this.name = name;
		this.upscaleFactor = upscaleFactor;
	}

	/**
	 * Коэффициент изменения размера при смене стиля.
	 */
	public double getMagnificationFactor() {
		// The name must be one of the four map keys. Any other key yields null here, and unboxing
		// it throws NullPointerException.
		return ((Double) MAGNIFICATION_FACTORS.get(name)).doubleValue();
	}

	/**
	 * Отмасштабировать значение в данном стиле.
	 * 
	 * @param value
	 *            измеренное значение.
	 * @return значение в данном стиле.
	 */
	public long scale(long value) {
		double mag = ((Double) MAGNIFICATION_FACTORS.get(name)).doubleValue();
		// Example: value 100 in style S with upscale 2 gives 100 * 0.6 * 2 = 120. The cast
		// truncates toward zero.
		return (long) (value * mag * upscaleFactor);
	}

	/**
	 * Стиль для специальных модов (индекс, степень).
	 */
	public MathStyle getScriptStyle() {
		// A new instance is built for the smaller style, and the upscale factor carries over
		// unchanged.
		return new MathStyle((String) SCRIPT_STYLES.get(name), upscaleFactor);
	}

	/**
	 * Стиль перемещения в дробь.
	 */
	public MathStyle getFractionStyle() {
		// Fractions keep the current style, so the same instance is returned.
		return this;
	}

	/**
	 * Can be one of D(isplay), T(ext), S(cript), SS(cript).
	 */
	public String getName() {
		return name;
	}

	/**
	 * Min factor 1.
	 */
	public int getUpscaleFactor() {
		return upscaleFactor;
	}
}
