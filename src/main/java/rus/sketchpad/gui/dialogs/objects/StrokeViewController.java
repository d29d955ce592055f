/*
 * Links a stroke object's style combo, its strokes-count spinner and its line-type and
 * stroke-variant model properties. The combo offers the NORMAL and THICK line types plus the CURLY
 * variant. setStrokesCountLimit turns the selection into a property pair and limits the spinner to
 * that variant's stroke maximum. The constructor calls it once, and the combo model's
 * contentsChanged calls it on every selection change.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.model.impl.decorative.stroke.StrokeVariant;
import rus.sketchpad.view.LineType;

public class StrokeViewController extends NewBaseObjectViewController {

    private final JComboBox cmbStrokeVariant;
    private final IntegerSpinner txtStrokesCount;
    private final ValueModel strokeVariantModel;
    private final ValueModel lineTypeModel;

    public StrokeViewController(JComponent target) {
        super(target);
        cmbStrokeVariant = (JComboBox) engine.find("$strokeVariant");
        strokeVariantModel = model.getValueModel("strokeVariant");
        lineTypeModel = model.getValueModel("style.lineType");
        txtStrokesCount = (IntegerSpinner) engine.find("strokesCount");


        cmbStrokeVariant.addItem(LineType.NORMAL);
        cmbStrokeVariant.addItem(LineType.THICK);
        cmbStrokeVariant.addItem(StrokeVariant.CURLY);
        // A stored CURLY variant selects CURLY; any other variant selects the stored line type
        // instead.
        if (strokeVariantModel.getValue() == StrokeVariant.CURLY) {
            cmbStrokeVariant.setSelectedItem(StrokeVariant.CURLY);
        } else {
            cmbStrokeVariant.setSelectedItem(lineTypeModel.getValue());
        }
        setStrokesCountLimit();


        // contentsChanged is how a combo box model signals a new selection, so the other two
        // callbacks are left empty.
        cmbStrokeVariant.getModel().addListDataListener(new ListDataListener() {

            @Override
            public void intervalAdded(ListDataEvent e) {
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                setStrokesCountLimit();
            }
        });
    }

    /**
     * Choosing a line type pairs it with the STRAIGHT variant, while choosing CURLY pairs NORMAL
     * with CURLY. A null selection would fail when getMaxStrokes is called.
     */
    final void setStrokesCountLimit() {
        LineType newLineType;
        StrokeVariant newStrokeVariant;
        Object i = cmbStrokeVariant.getSelectedItem();
        if (i instanceof LineType) {
            newLineType = (LineType) i;
            newStrokeVariant = StrokeVariant.STRAIGHT;
        } else {
            newLineType = LineType.NORMAL;
            newStrokeVariant = (StrokeVariant) i;
        }

        int value = newStrokeVariant.getMaxStrokes();
        int v = ((Integer) txtStrokesCount.getValue());
        // The count is reduced before the new maximum is set, so the spinner never holds a value
        // over its limit; a count of 6 with a maximum of 2 becomes 2.
        if (v > value) {
            txtStrokesCount.setValue(value);
        }
        txtStrokesCount.setMaximum(value);

        // Each model is written only when the identity comparison shows a different value, so no
        // change event fires when the value is the same.
        if (lineTypeModel.getValue() != newLineType) {
            lineTypeModel.setValue(newLineType);
        }

        if (strokeVariantModel.getValue() != newStrokeVariant) {
            strokeVariantModel.setValue(newStrokeVariant);
        }
    }
}
