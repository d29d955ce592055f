/*
 * Edits a width and height pair through two integer spinners and writes every spinner change into
 * a bound ValueModel as a new Dimension. setModel goes the other way and loads the model's
 * Dimension into the spinners.
 */
package sketchpad.gui.components;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.jgoodies.binding.value.ValueModel;

/** Панель ввода размера с двумя {@link IntegerSpinner}.
 */
public class DimensionPanel extends JPanel implements ChangeListener {
	private static final Log log = LogFactory.getLog(DimensionPanel.class);
	/** Значение-модель для корректировки. */
	private ValueModel model;
	/** Корректировщик ширины.
	 * Служит для изменений значения в {@link #model} от 1+ */
	private final IntegerSpinner widthField;
	/** Корректировщик высоты.
	 * Служит для изменений значения в {@link #model} от 1+ */
	private final IntegerSpinner heightField;

	public DimensionPanel() throws CloneNotSupportedException {
		// Компоненты корретировки размера.
		widthField = new IntegerSpinner();
		heightField = new IntegerSpinner();
		initGUI();
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		widthField.setEnabled(enabled);
		// The minimum of 1 is set here rather than in initGUI, so it applies only once setEnabled
		// has been called.
		widthField.setMinimum(1);
		heightField.setEnabled(enabled);
		heightField.setMinimum(1);
	}

	public void setWidthMaximum(int maxWidth) {
		widthField.setMaximum(maxWidth);
	}
	public void setHeightMaximum(int maxHeight) {
		heightField.setMaximum(maxHeight);
	}

	public void setModel(ValueModel model) {
		this.model = model;
		// The model's value must be a non-null Dimension, since both fields are filled from its
		// width and height.
		Dimension dim = (Dimension) model.getValue();
		widthField.setValue(new Integer(dim.width));
		heightField.setValue(new Integer(dim.height));
	}

	private void initGUI() throws CloneNotSupportedException {
		widthField.getModel().addChangeListener(this);
		heightField.getModel().addChangeListener(this);

		widthField.setStepSize(10);
		heightField.setStepSize(10);

		// Собственно разворот на форме.
		FormLayout layout = new FormLayout(
			"fill:max(50dlu;default), pref:grow, pref, pref:grow, fill:max(50dlu;default), pref:grow", "pref");
		// Columns 1 and 5 share one width, as do the grow columns 2 and 4, so both fields stay the
		// same size around the X label in column 3.
		layout.setColumnGroups(new int[][] { { 1, 5 }, { 2, 4 } });
		DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);
		CellConstraints cc = new CellConstraints();
		builder.add(widthField, cc.xy(1, 1));
		builder.addLabel("X", cc.xy(3, 1));
		builder.add(heightField, cc.xy(5, 1));
	}

	public void stateChanged(ChangeEvent e) {
		// Before setModel there is nowhere to write, so spinner changes are ignored.
		if (model != null) {
			Number width = (Number) widthField.getValue();
			Number height = (Number) heightField.getValue();
			// A null field value counts as 0. For example, width 40 with a null height writes
			// Dimension(40, 0).
			int w = width == null ? 0 : width.intValue();
			int h = height == null ? 0 : height.intValue();
			Dimension dim = new Dimension(w, h);
			model.setValue(dim);
		}
	}
}
