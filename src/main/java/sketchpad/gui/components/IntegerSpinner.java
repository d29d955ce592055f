/*
 * Spinner over an Integer model spanning the full int range with step 1. Its model rounds any
 * incoming Number to an Integer, and the accessors read and write the model's bounds and step as
 * ints.
 */
package sketchpad.gui.components;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** Счетчик целых значений (тег swixml <code>integer-spinner</code>). */
public class IntegerSpinner extends JSpinner {

	public IntegerSpinner() {
		super(new SpinnerNumberModel(new Integer(0), new Integer(Integer.MIN_VALUE), new Integer(Integer.MAX_VALUE), new Integer(1)) {
			// a bound property may be double: the counter keeps it as a whole number
			public void setValue(Object value) {
				// Math.round then the int cast: 2.5 becomes 3 and -2.5 becomes -2. Anything that
				// is not a Number passes to the base model as is.
				super.setValue(value instanceof Number ? Integer.valueOf((int) Math.round(((Number) value).doubleValue())) : value);
			}
		});
	}

	private SpinnerNumberModel getNumberModel() {
		return (SpinnerNumberModel) getModel();
	}

	public void setMinimum(int minimum) {
		getNumberModel().setMinimum(new Integer(minimum));
	}

	public void setMaximum(int maximum) {
		getNumberModel().setMaximum(new Integer(maximum));
	}

	public int getMaximum() {
		return ((Number) getNumberModel().getMaximum()).intValue();
	}

	public void setStepSize(int stepSize) {
		getNumberModel().setStepSize(new Integer(stepSize));
	}

	public int getStepSize() {
		return getNumberModel().getStepSize().intValue();
	}

	/** Текущее значение. */
	public int value() {
		return ((Number) getValue()).intValue();
	}
}
