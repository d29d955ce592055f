/*
 * Builds the editing panel for a point object on top of the base controller, looking up its
 * widgets by name through `engine` and reading the edited point via `getCanvasObject()`. The
 * point's glue decides the coordinate fields. With bound glue, x and y are editable and bound to
 * the glue's value models. With other glue they are read-only, and curve glue also limits the
 * parameter field to the curve's range. The point-type combo and the border and interior
 * checkboxes then enable or disable style fields, and each handler runs once so the initial state
 * matches.
 */
package rus.sketchpad.gui.dialogs.objects;

import app.sketchpad.points.BoundGlue;
import app.sketchpad.points.CurvePointGlue;

import com.jgoodies.binding.adapter.Bindings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

import rus.sketchpad.gui.SwingHelper;
import sketchpad.gui.components.RightAlignedTextField;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.PointType;

public class PointViewController extends NewBaseObjectViewController {

    /**
     * Shared template that is cloned for each curve, so the minimum and maximum set for one curve
     * never change this copy or `SwingHelper.doubleFormatter`.
     */
    private static final NumberFormatter BASE_FORMATTER;

    static {
        NumberFormatter baseFormatter;
        try {
            baseFormatter = (NumberFormatter) SwingHelper.doubleFormatter.clone();
        }
        catch (CloneNotSupportedException e) {
            // A failed clone is rethrown unchecked, which makes class initialization fail.
            throw new RuntimeException(e);
        }
        BASE_FORMATTER = baseFormatter;
    }

    public PointViewController(JComponent owner) {
        super(owner);

        final JFormattedTextField xField = (JFormattedTextField) engine.find("$x");
        final JFormattedTextField yField = (JFormattedTextField) engine.find("$y");
        final RightAlignedTextField parameterField = (RightAlignedTextField) engine.find("glue.parameter");
        final Component labelComp = engine.find("$pLabel");
        final IPointObject point = (IPointObject) getCanvasObject();

        final IGlue glue = point.getGlue();
        // Only bound glue gets editable coordinates, and the parameter field and its label are
        // hidden.
        if (glue instanceof BoundGlue) {
            parameterField.setVisible(false);
            labelComp.setVisible(false);
            Bindings.bind(xField, model.getValueModel("glue.x"));
            Bindings.bind(yField, model.getValueModel("glue.y"));
        } else {
            xField.setEditable(false);
            yField.setEditable(false);
            if (glue instanceof CurvePointGlue) {
                // limit the parameter field to the curve's parameter range
                final IParametricCurveObject curve = (IParametricCurveObject) glue.getParents().get(0);
                try {
                    final NumberFormatter formatter = (NumberFormatter) BASE_FORMATTER.clone();
                    formatter.setMaximum(curve.getRangeUpper());
                    formatter.setMinimum(curve.getRangeLower());
                    // The factory hands the same range-limited formatter to any field that asks
                    // for one.
                    parameterField.setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory() {
                        @Override
                        public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
                            return formatter;
                        }
                    });
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }
            } else {
                parameterField.setVisible(false);
                labelComp.setVisible(false);
            }
        }

        // Both fields show the point's current vector whatever the glue kind.
        final Vector2D vector = point.getVector();
        xField.setValue(vector.x);
        yField.setValue(vector.y);

        final JComboBox pointTypeBox = (JComboBox) engine.find("style.pointType");
        AbstractAction action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Size is disabled only for `DOT`, and color only for `CROSS`.
                PointViewController.this.setEnabled("style.size", pointTypeBox.getSelectedItem() != PointType.DOT);
                PointViewController.this.setEnabled("style.color", pointTypeBox.getSelectedItem() != PointType.CROSS);
            }
        };
        pointTypeBox.setAction(action);
        // Invoked once with a null event so the enabled state matches the preselected type before
        // any user action.
        action.actionPerformed(null);

        final JCheckBox paintBorderBox = (JCheckBox) engine.find("style.paintBorder");
        final JCheckBox paintInteriorBox = (JCheckBox) engine.find("style.paintInterior");
        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setEnabled("style.fillingColor", paintInteriorBox.isSelected());
                // `style.color` is also set by the point-type action. This listener runs after it,
                // so at startup the border checkbox decides color.
                setEnabled("style.color", paintBorderBox.isSelected());
            }
        };
        // Run once before it is registered, so the fields reflect the checkboxes' initial
        // selection.
        listener.actionPerformed(null);
        paintBorderBox.addActionListener(listener);
        paintInteriorBox.addActionListener(listener);
    }

}
