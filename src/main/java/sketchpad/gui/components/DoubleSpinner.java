/*
 * Spinner over a Double model that starts at 0 with step 1 and bounds at minus and plus
 * Double.MAX_VALUE. Its editor's decimal pattern is rebuilt from a digit count.
 */
package sketchpad.gui.components;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** Счетчик дробных значений (тег swixml <code>double-spinner</code>). */
public class DoubleSpinner extends JSpinner {

	public DoubleSpinner() {
		super(new SpinnerNumberModel(new Double(0), new Double(-Double.MAX_VALUE), new Double(Double.MAX_VALUE), new Double(1)));
	}

	public void setStepSize(double stepSize) {
		((SpinnerNumberModel) getModel()).setStepSize(new Double(stepSize));
	}

	/** Число знаков после запятой в поле ввода. */
	public void setFractionDigits(int digits) {
		// Pattern example: digits 2 gives "0.##"; digits 0 or less gives "0", showing whole
		// numbers only.
		StringBuffer pattern = new StringBuffer("0");
		if (digits > 0) {
			pattern.append('.');
			for (int i = 0; i < digits; i++) {
				pattern.append('#');
			}
		}
		setEditor(new JSpinner.NumberEditor(this, pattern.toString()));
	}
}
