/*
 * Edits the rotation glue of a canvas object through a dialog. The glue comes in four kinds: the
 * center is given either by coordinates or by a point object, and the angle is given either as a
 * number or by three chosen points. The constructor looks up the dialog widgets, copies the
 * current glue into them, and then wires listeners so that each edit calls submitData. submitData
 * updates the existing glue through the nested value models when the selected modes match its
 * class. Otherwise it builds a glue of the right class and swaps it in with setGlue, which
 * refetches those models. Numeric angles are stored in radians, and the display unit is kept
 * separately.
 */
package rus.sketchpad.gui.dialogs.objects;

import app.glue.RotateGlue;
import app.glue.RotationFixedGlue;
import app.glue.RotationGlue;
import app.glue.GenericRotationGlue;
import app.glue.ThreePointRotationGlue;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.binding.BeanModel;

import sketchpad.gui.components.EditorPanelBase;
import sketchpad.gui.components.FontComboBoxModel;
import sketchpad.gui.components.DoubleSpinner;
import sketchpad.gui.components.ObjectChooser;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.AngleUnit;

public class RotationGlueViewController extends EditorPanelBase {
    /**
     * Root binding model; every nested glue model is fetched from it by a "target.glue..." path.
     */
    private final BeanModel rootModel;
    private final ValueModel glueModel;

    /**
     * Models for properties of the current glue. They are not final because refreshNestedModels
     * reassigns all of them after each glue swap.
     */
    private ValueModel angleModel;
    private ValueModel centerModel;
    private ValueModel pointCenterModel;
    private ValueModel point1Model;
    private ValueModel point2Model;
    private ValueModel pointAngleCenterModel;
    private ValueModel measureUnitModel;

    final JRadioButton chkCenterByCoords;
    private final JRadioButton chkCenterByPoint;
    final DoubleSpinner txtCenterX;
    final DoubleSpinner txtCenterY;
    final ObjectChooser chooserCenterPoint;

    final JRadioButton chkAngleByNumber;
    private final JRadioButton chkAngleByPoints;
    final DoubleSpinner txtAngle;
    final ObjectChooser chooserPoint1;
    final ObjectChooser chooserPoint2;
    final ObjectChooser chooserPoint3;
    final JRadioButton chkDegrees;
    final JRadioButton chkRadians;
    final JButton btnPi;

    /**
     * Pairs of menu label and Angle, read two at a time by createAnglesPopup, so the array length
     * must stay even. Degree labels carry DEGREE values and π labels carry RADIAN values, which
     * decides which unit radio a pick selects.
     */
    private static final Object[] ANGLES = {
        "30°", new Angle(30, AngleUnit.DEGREE),
        "45°", new Angle(45, AngleUnit.DEGREE),
        "60°", new Angle(60, AngleUnit.DEGREE),
        "90°", new Angle(90, AngleUnit.DEGREE),
        "120°", new Angle(120, AngleUnit.DEGREE),
        "180°", new Angle(180, AngleUnit.DEGREE),
        "π/6", new Angle(Math.PI / 6, AngleUnit.RADIAN),
        "π/4", new Angle(Math.PI / 4, AngleUnit.RADIAN),
        "π/3", new Angle(Math.PI / 3, AngleUnit.RADIAN),
        "π/2", new Angle(Math.PI / 2, AngleUnit.RADIAN),
        "2π/3", new Angle(Math.PI * 2 / 3, AngleUnit.RADIAN),
        "3π/4", new Angle(Math.PI * 3 / 4, AngleUnit.RADIAN),
        "π", new Angle(Math.PI, AngleUnit.RADIAN),
    };

    public RotationGlueViewController(JComponent dialogComponent) {
        super(dialogComponent);
        rootModel = getRootModel();
        glueModel = rootModel.getValueModel("target.glue");
        // The nested models are fetched before the widgets because the loading block further down
        // reads angleModel, centerModel and the point models.
        refreshNestedModels();

        chkCenterByCoords = (JRadioButton) engine.find("$chkCenterByCoords");
        chkCenterByPoint = (JRadioButton) engine.find("$chkCenterByPoint");
        txtCenterX = (DoubleSpinner) engine.find("$centerX");
        txtCenterY = (DoubleSpinner) engine.find("$centerY");
        chooserCenterPoint = (ObjectChooser) engine.find("$centerPoint");
        // Grouping keeps at most one radio of each pair selected, which is what lets submitData
        // run a single center branch.
        ButtonGroup grpCenterType = new ButtonGroup();
        grpCenterType.add(chkCenterByCoords);
        grpCenterType.add(chkCenterByPoint);

        chkAngleByNumber = (JRadioButton) engine.find("$chkAngleByNumber");
        chkAngleByPoints = (JRadioButton) engine.find("$chkAngleByPoints");
        txtAngle = (DoubleSpinner) engine.find("$angle");
        chooserPoint1 = (ObjectChooser) engine.find("$point1");
        chooserPoint2 = (ObjectChooser) engine.find("$point2");
        chooserPoint3 = (ObjectChooser) engine.find("$point3");
        ButtonGroup grpAngleType = new ButtonGroup();
        grpAngleType.add(chkAngleByNumber);
        grpAngleType.add(chkAngleByPoints);

        chkDegrees = (JRadioButton) engine.find("$chkDegree");
        chkRadians = (JRadioButton) engine.find("$chkRadians");
        btnPi = (JButton) engine.find("$btnPi");

        // The popup is built once and reused on every click; it opens just below the button, at a
        // y offset equal to the button height.
        final JPopupMenu menu = createAnglesPopup();
        btnPi.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                menu.show(btnPi, 0, btnPi.getHeight());
            }
        });
        ButtonGroup chkAngleSystem = new ButtonGroup();
        chkAngleSystem.add(chkDegrees);
        chkAngleSystem.add(chkRadians);

        // Shared by all six radios. It enables only the widgets of the chosen center and angle
        // modes, sets the spinner stepping for the chosen unit, and then submits, so flipping any
        // radio rewrites the glue at once.
        ActionListener enableControlsListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean coordCenter = chkCenterByCoords.isSelected();
                txtCenterX.setEnabled(coordCenter);
                txtCenterY.setEnabled(coordCenter);
                chooserCenterPoint.setEnabled(!coordCenter);

                boolean byNumber = chkAngleByNumber.isSelected();
                txtAngle.setEnabled(byNumber);
                chkDegrees.setEnabled(byNumber);
                chkRadians.setEnabled(byNumber);
                btnPi.setEnabled(byNumber);

                chooserPoint1.setEnabled(!byNumber);
                chooserPoint2.setEnabled(!byNumber);
                chooserPoint3.setEnabled(!byNumber);

                // Degrees step by 5 with no fraction digits; radians step by 0.1 with two digits,
                // so a right angle shows as 90 or as 1.57.
                if (chkDegrees.isSelected()) {
                    txtAngle.setStepSize(5.0);
                    txtAngle.setFractionDigits(0);
                } else {
                    txtAngle.setStepSize(0.1);
                    txtAngle.setFractionDigits(2);
                }
                // The value is read before the reset and restored right after, so the detour
                // through 0.0 leaves the shown number unchanged once the step and digits are
                // switched.
                Object angleValue = txtAngle.getValue();
                txtAngle.setValue(0.0); // Force change
                txtAngle.setValue(angleValue);

                submitData();
            }
        };

        chkCenterByCoords.addActionListener(enableControlsListener);
        chkCenterByPoint.addActionListener(enableControlsListener);
        chkAngleByNumber.addActionListener(enableControlsListener);
        chkAngleByPoints.addActionListener(enableControlsListener);

        chkDegrees.addActionListener(enableControlsListener);
        chkRadians.addActionListener(enableControlsListener);

        // Copies the current glue into the widgets. The types are tested in this order and only
        // the first match is used; for any other value, including null, the widgets keep their
        // defaults.
        Object curGlueValue = glueModel.getValue();
        if (curGlueValue instanceof RotationFixedGlue) {
            IPointObject glueCenter = (IPointObject) pointCenterModel.getValue();
            double glueAngle = (Double) angleModel.getValue();
            AngleUnit units = (AngleUnit) measureUnitModel.getValue();

            chooserCenterPoint.setSelectedObject(glueCenter);
            // Stored angles are radians; in degree mode they are shown converted, so a stored π/2
            // appears as 90.
            if (AngleUnit.RADIAN == units) {
                txtAngle.setValue(glueAngle);
                chkRadians.setSelected(true);
            } else {
                txtAngle.setValue(glueAngle * 180 / Math.PI);
                chkDegrees.setSelected(true);
            }
            chkCenterByCoords.setSelected(false);
            chkCenterByPoint.setSelected(true);
            chkAngleByNumber.setSelected(true);
            chkAngleByPoints.setSelected(false);
        } else if (curGlueValue instanceof GenericRotationGlue) {
            Vector2D center = (Vector2D) centerModel.getValue();
            double glueAngle = (Double) angleModel.getValue();
            AngleUnit units = (AngleUnit) measureUnitModel.getValue();

            txtCenterX.setValue(center.x);
            txtCenterY.setValue(center.y);
            if (AngleUnit.RADIAN == units) {
                txtAngle.setValue(glueAngle);
                chkRadians.setSelected(true);
            } else {
                txtAngle.setValue(glueAngle * 180 / Math.PI);
                chkDegrees.setSelected(true);
            }
            chkCenterByCoords.setSelected(true);
            chkCenterByPoint.setSelected(false);
            chkAngleByNumber.setSelected(true);
            chkAngleByPoints.setSelected(false);
        } else if (curGlueValue instanceof ThreePointRotationGlue) {
            Vector2D center = (Vector2D) centerModel.getValue();
            IPointObject point1 = (IPointObject) point1Model.getValue();
            IPointObject point2 = (IPointObject) point2Model.getValue();
            IPointObject point3 = (IPointObject) pointAngleCenterModel.getValue();

            txtCenterX.setValue(center.x);
            txtCenterY.setValue(center.y);
            chooserPoint1.setSelectedObject(point1);
            chooserPoint2.setSelectedObject(point2);
            chooserPoint3.setSelectedObject(point3);
            chkCenterByCoords.setSelected(true);
            chkCenterByPoint.setSelected(false);
            chkAngleByNumber.setSelected(false);
            chkAngleByPoints.setSelected(true);
            chkDegrees.setSelected(true);
        } else if (curGlueValue instanceof RotationGlue) {
            IPointObject glueCenter = (IPointObject) pointCenterModel.getValue();
            IPointObject point1 = (IPointObject) point1Model.getValue();
            IPointObject point2 = (IPointObject) pointAngleCenterModel.getValue();
            IPointObject point3 = (IPointObject) point2Model.getValue();

            chooserCenterPoint.setSelectedObject(glueCenter);
            chooserPoint1.setSelectedObject(point1);
            chooserPoint2.setSelectedObject(point2);
            chooserPoint3.setSelectedObject(point3);
            chkCenterByCoords.setSelected(false);
            chkCenterByPoint.setSelected(true);
            chkAngleByNumber.setSelected(false);
            chkAngleByPoints.setSelected(true);
            chkDegrees.setSelected(true);
        }
        // Called directly with a null event to match enabled states and spinner stepping to the
        // loaded selection, which also runs submitData once. The spinner and chooser change
        // listeners are added only after this, so the setValue calls above trigger no submit.
        enableControlsListener.actionPerformed(null);

        // From here on, every value edit in a spinner or chooser resubmits the glue.
        ChangeListener modelRefreshListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                submitData();
            }
        };

        txtCenterX.addChangeListener(modelRefreshListener);
        txtCenterY.addChangeListener(modelRefreshListener);
        chooserCenterPoint.addChangeListener(modelRefreshListener);

        txtAngle.addChangeListener(modelRefreshListener);
        chooserPoint1.addChangeListener(modelRefreshListener);
        chooserPoint2.addChangeListener(modelRefreshListener);
        chooserPoint3.addChangeListener(modelRefreshListener);
    }


    /**
     * Builds one menu item per ANGLES pair, in the default antiqua font at 16 points; each item
     * sets both the unit and the value.
     */
    private JPopupMenu createAnglesPopup() {
        JPopupMenu popup = new JPopupMenu();
        Font antiqua = FontComboBoxModel.defaultAntiqua(Font.PLAIN, 16);
        popup.setFont(antiqua);
        for (int i = 0; i < ANGLES.length; i += 2) {
            String angleName = (String) ANGLES[i];
            final Angle angleValue = (Angle) ANGLES[i + 1];
            JMenuItem menuItem = new JMenuItem(angleName);
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // doClick(0) fires the unit radio's action listener, which restyles the
                    // spinner and submits. The value is set afterwards, so it takes the new unit's
                    // stepping, and that set fires one more submit through the change listener.
                    if (angleValue.getUnits() == AngleUnit.DEGREE) {
                        chkDegrees.doClick(0);
                    } else {
                        chkRadians.doClick(0);
                    }
                    txtAngle.setValue(angleValue.getValue());
                }
            });
            menuItem.setFont(antiqua);
            popup.add(menuItem);
        }
        return popup;
    }

    /**
     * Writes the widget state into the glue and enables or disables the dialog's OK button. With
     * neither center radio selected nothing changes. An invalid point choice disables OK and
     * returns before any model is written.
     */
    final void submitData() {
        if (chkCenterByCoords.isSelected()) {
            enableOK(true);
            Object curGlueValue = glueModel.getValue();
            double glueCenterX = (Double) txtCenterX.getValue();
            double glueCenterY = (Double) txtCenterY.getValue();
            Vector2D center = new Vector2D(glueCenterX, glueCenterY);
            if (chkAngleByNumber.isSelected()) {
                enableOK(true);
                Number glueAngle = (Number) txtAngle.getValue();
                // The spinner holds the angle in the chosen unit; RADIAN.convert turns it into
                // radians, so 90 with DEGREE gives π/2. The unit is stored too, so the dialog can
                // show degrees again on reopening.
                AngleUnit units = chkDegrees.isSelected() ? AngleUnit.DEGREE : AngleUnit.RADIAN;
                // A new GenericRotationGlue is built only when the current glue has another class;
                // otherwise its angle and unit are updated in place through the nested models.
                if (!(curGlueValue instanceof GenericRotationGlue)) {
                    GenericRotationGlue newGlue = new GenericRotationGlue(glueCenterX, glueCenterY,
                            AngleUnit.RADIAN.convert(glueAngle.doubleValue(), units));
                    newGlue.setMeasureUnit(units);
                    setGlue(newGlue);
                } else {
                    angleModel.setValue(AngleUnit.RADIAN.convert(glueAngle.doubleValue(), units));
                    measureUnitModel.setValue(units);
                }
            } else {
                IPointObject glueCenterObject1 = (IPointObject) this.chooserPoint1.getSelectedObject();
                IPointObject glueCenterObject2 = (IPointObject) this.chooserPoint2.getSelectedObject();
                IPointObject glueCenterObject3 = (IPointObject) this.chooserPoint3.getSelectedObject();
                // The three angle points must all be chosen and pairwise distinct by identity;
                // otherwise OK is disabled and nothing is written.
                if (null == glueCenterObject1 || null == glueCenterObject2 || null == glueCenterObject3
                        || glueCenterObject1 == glueCenterObject2 || glueCenterObject2 == glueCenterObject3
                        || glueCenterObject1 == glueCenterObject3) {
                    enableOK(false);
                    return;
                } else if (!(curGlueValue instanceof ThreePointRotationGlue)) {
                    // The constructor takes chooser 1, chooser 3, chooser 2 and the center vector
                    // in that order; the update path writes chooser 2 to secondPoint and chooser 3
                    // to angleCenterPoint.
                    setGlue(new ThreePointRotationGlue(glueCenterObject1, glueCenterObject3, glueCenterObject2, center));
                } else {
                    this.point1Model.setValue(glueCenterObject1);
                    this.point2Model.setValue(glueCenterObject2);
                    this.pointAngleCenterModel.setValue(glueCenterObject3);
                }
            }
            // Reached after either angle path, so the center goes through centerModel, which
            // setGlue has refetched if the glue was just replaced.
            centerModel.setValue(center);
        }
        if (chkCenterByPoint.isSelected()) {
            enableOK(true);
            Object curGlueValue = glueModel.getValue();
            IPointObject glueCenterObject = (IPointObject) chooserCenterPoint.getSelectedObject();
            // A center point is required in both angle modes; without one OK is disabled and
            // nothing is written.
            if (null == glueCenterObject) {
                enableOK(false);
                return;
            }
            if (chkAngleByNumber.isSelected()) {
                enableOK(true);
                Number glueAngle = (Number) txtAngle.getValue();
                AngleUnit units = chkDegrees.isSelected() ? AngleUnit.DEGREE : AngleUnit.RADIAN;
                if (!(curGlueValue instanceof RotationFixedGlue)) {
                    RotationFixedGlue newGlue = new RotationFixedGlue(AngleUnit.RADIAN.convert(
                            glueAngle.doubleValue(), units), glueCenterObject);
                    newGlue.setMeasureUnit(units);
                    setGlue(newGlue);
                } else {
                    angleModel.setValue(AngleUnit.RADIAN.convert(glueAngle.doubleValue(), units));
                    measureUnitModel.setValue(units);
                }
            } else {
                IPointObject glueCenterObject1 = (IPointObject) this.chooserPoint1.getSelectedObject();
                IPointObject glueCenterObject2 = (IPointObject) this.chooserPoint2.getSelectedObject();
                IPointObject glueCenterObject3 = (IPointObject) this.chooserPoint3.getSelectedObject();
                if (null == glueCenterObject1 || null == glueCenterObject2 || null == glueCenterObject3
                        || glueCenterObject1 == glueCenterObject2 || glueCenterObject2 == glueCenterObject3
                        || glueCenterObject1 == glueCenterObject3) {
                    enableOK(false);
                    return;
                } else if (!(curGlueValue instanceof RotationGlue)) {
                    // The constructor gets the same argument order as above, but the update path
                    // writes chooser 3 to secondPoint and chooser 2 to angleCenterPoint, matching
                    // how the constructor loaded this glue type.
                    setGlue(new RotationGlue(glueCenterObject1, glueCenterObject3, glueCenterObject2, glueCenterObject));
                } else {
                    this.point1Model.setValue(glueCenterObject1);
                    this.point2Model.setValue(glueCenterObject3);
                    this.pointAngleCenterModel.setValue(glueCenterObject2);
                }
            }
            // As in the coordinate branch, the center is written last, so it reaches any glue just
            // installed by setGlue.
            pointCenterModel.setValue(glueCenterObject);
        }
    }

    /**
     * Replaces the glue and then refetches every nested model, so later writes in submitData use
     * models obtained after the swap.
     */
    private void setGlue(RotateGlue newGlue) {
        glueModel.setValue(newGlue);
        refreshNestedModels();
    }

    /**
     * Refetches all seven property models from the root model by path; runs at construction and
     * after every glue swap.
     */
    private void refreshNestedModels() {
        angleModel = rootModel.getValueModel("target.glue.angle");
        centerModel = rootModel.getValueModel("target.glue.rotationCenter");
        pointCenterModel = rootModel.getValueModel("target.glue.centerPoint");
        point1Model = rootModel.getValueModel("target.glue.firstPoint");
        pointAngleCenterModel = rootModel.getValueModel("target.glue.angleCenterPoint");
        point2Model = rootModel.getValueModel("target.glue.secondPoint");
        measureUnitModel = rootModel.getValueModel("target.glue.measureUnit");
    }

    /**
     * Returns a new map on each call, holding one "objectFilter" entry built from the edited
     * canvas object and the IPointObject type.
     */
    @Override
    public Map getAdditionalParameters() {
        ICanvasObject target = getCanvasObject();
        Map parameters = new HashMap();
        parameters.put("objectFilter", new StraitRefsObjectsFilter(target, IPointObject.class));
        return parameters;
    }

    /**
     * Pairs an angle value with its unit; used for the preset menu entries.
     */
    static class Angle {
        private final double value;
        private final AngleUnit units;
        public Angle(double _value, AngleUnit _units) {
            value = _value;
            units = _units;
        }
        /**
         * Converts the stored value from its own unit into targetUnits, through
         * targetUnits.convert(value, units).
         */
        public double getValueIn(AngleUnit targetUnits) {
            return targetUnits.convert(value, units);
        }
        public double getValue() {
            return value;
        }
        public AngleUnit getUnits() {
            return units;
        }
    }
}
