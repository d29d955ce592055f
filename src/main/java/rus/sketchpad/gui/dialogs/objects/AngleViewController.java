/*
 * Configures the angle properties dialog by wiring named form components to the object's style
 * model. A listener keeps the filling radii ordered. The line-type combo box and the right-angle
 * checkbox are each kept in sync with their own value model. updateUI recomputes which arc
 * controls are enabled, and it runs whenever the simple or filled panel checkbox, the arcs-count
 * spinner or the right-angle checkbox changes. Each control's selection is set from its model
 * before its listener is added, so opening the dialog writes nothing back.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sketchpad.gui.components.IntegerSpinner;
import sketchpad.gui.components.CheckBoxTitledPanel;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.LineType;

public class AngleViewController extends NewBaseObjectViewController implements ActionListener, ChangeListener

{
    private final CheckBoxTitledPanel panelSimple;
    private final CheckBoxTitledPanel panelFilled;
    private final JSpinner txtArcsCount;
    /**
     * Field initializers run after super(target) returns, so this relies on the superclass
     * constructor having already set model.
     */
    final ValueModel angleTypeModel = model.getValueModel("style.angleType");
    final JCheckBox chkRightAngle;

    public AngleViewController(JComponent target)
    {
        super(target);

        final IntegerSpinner innerRadius = (IntegerSpinner) engine.find("innerRadius");
        final IntegerSpinner fillingInnerRadius = (IntegerSpinner) engine.find("fillingInnerRadius");
        final IntegerSpinner fillingOuterRadius = (IntegerSpinner) engine.find("fillingOuterRadius");
        // keeps the outer filling radius above the inner one
        ChangeListener fillingRadiusListener = new ChangeListener()
        {
            public void stateChanged(ChangeEvent event)
            {
                int innerRad = ((Number)fillingInnerRadius.getValue()).intValue();
                int outerRad = ((Number)fillingOuterRadius.getValue()).intValue();
                // The minimum is raised before the value is adjusted. For example, with inner 10,
                // outer 8 and step 1, outer becomes 11; if 11 would pass the maximum, outer is set
                // to exactly 10.
                fillingOuterRadius.setMinimum(innerRad);
                // The else pairs with the inner if, so it only runs when outer is at or below
                // inner and inner plus one step exceeds the maximum.
                if (outerRad <= innerRad)
                    if (innerRad + fillingOuterRadius.getStepSize() <= fillingOuterRadius.getMaximum())
                        fillingOuterRadius.setValue(innerRad + fillingOuterRadius.getStepSize());
                    else fillingOuterRadius.setValue(innerRad);
            }
        };
        fillingInnerRadius.addChangeListener(fillingRadiusListener);
        // Applies the constraint once to the values loaded into the form; the event argument is
        // never read, so null is fine.
        fillingRadiusListener.stateChanged(null);

        panelSimple = (CheckBoxTitledPanel) engine.find("simple");
        panelFilled = (CheckBoxTitledPanel) engine.find("filled");
        txtArcsCount = (JSpinner) engine.find("arcsCount");

        panelSimple.getCheckbox().addActionListener(this);
        panelFilled.getCheckbox().addActionListener(this);
        txtArcsCount.addChangeListener(this);

        final ValueModel valueModel = model.getValueModel("style.lineType");
        LineType lineType = (LineType) valueModel.getValue();
        final JComboBox box = (JComboBox) engine.find("$type");
        box.addItem(LineType.NORMAL);
        box.addItem(LineType.THICK);
        // The initial item is selected before the listener is attached, so it does not echo back
        // into the model.
        box.setSelectedItem(lineType);
        box.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent event)
            {
                final LineType lineType = (LineType) box.getSelectedItem();
                // Enum constants compare by identity; skipping an equal value avoids a redundant
                // model change notification.
                if (valueModel.getValue() != lineType)
                    valueModel.setValue(lineType);
            }
        });

        chkRightAngle = (JCheckBox) engine.find("$rightAngle");
        final AngleType angleType = (AngleType) angleTypeModel.getValue();
        chkRightAngle.setSelected(angleType == AngleType.RIGHT);
        chkRightAngle.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent event)
            {
                final AngleType newValue;
                if (chkRightAngle.isSelected())
                    newValue = AngleType.RIGHT;
                else
                    newValue = AngleType.ARC;
                // Checked means RIGHT and unchecked means ARC, so toggling the box rewrites the
                // angle type in the model.
                if (angleTypeModel.getValue() != newValue)
                    angleTypeModel.setValue(newValue);
            }
        });
        // Registered in addition to the model listener, so toggling the box also refreshes which
        // arc controls are enabled.
        chkRightAngle.addActionListener(this);

        updateUI();
    }

    public void stateChanged(ChangeEvent e)
    {
        updateUI();
    }

    public void actionPerformed(ActionEvent e)
    {
        updateUI();
    }


    /**
     * Arc controls need the simple panel on and no right angle. arcsStep additionally needs more
     * than one arc: arcsCount 2 enables the step, while arcsCount 1 leaves only the count enabled.
     */
    protected void updateUI()
    {
        final boolean useExtremitiesOption = panelSimple.getCheckbox().isSelected();
        final boolean useFilledOption = panelFilled.getCheckbox().isSelected();
        // Assumes the spinner's model holds Integer values; any other Number type fails this cast.
        final boolean has_arcs_path = ((Integer)txtArcsCount.getValue()).intValue() > 1 ? true : false;
        final boolean rightAngle = chkRightAngle.isSelected();

        setContainerEnabled("simple", useExtremitiesOption);
        setContainerEnabled("filled", useFilledOption);

        setEnabled("arcsStep", useExtremitiesOption && has_arcs_path && !rightAngle);
        setEnabled("$arcsStepLabel", useExtremitiesOption && has_arcs_path && !rightAngle);
        setEnabled("arcsCount", useExtremitiesOption && !rightAngle);
    }
}
