/*
 * Edits the homothety glue of the dialog's target object. Two radio groups choose where the center
 * comes from (typed coordinates or a chosen point) and where the factor comes from (a typed number
 * or four chosen points). The four combinations map onto GenericHomothetyGlue,
 * HomothetyFourPointsGlue, HomothetyFixedGlue and FivePointHomothetyGlue. The constructor copies
 * the current glue into the widgets and only then attaches change listeners. After that, every
 * edit runs submitData, which either installs a new glue of the matching class or writes into the
 * existing one through value models fetched by path under "target.glue", re-fetched whenever the
 * glue object is replaced.
 */
package rus.sketchpad.gui.dialogs.objects;

import app.glue.FivePointHomothetyGlue;
import app.glue.GenericHomothetyGlue;
import app.glue.HomothetyFixedGlue;
import app.glue.HomothetyFourPointsGlue;
import app.glue.HomothetyGlue;

import com.jgoodies.binding.value.ValueModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.binding.BeanModel;

import sketchpad.gui.components.DoubleSpinner;
import sketchpad.gui.components.EditorPanelBase;
import sketchpad.gui.components.ObjectChooser;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

public class HomothetyGlueViewController extends EditorPanelBase {

    private final BeanModel rootModel;
    /**
     * Model of the glue property itself; setting it replaces the whole glue object.
     */
    private final ValueModel glueModel;
    /**
     * Property models under the current glue, reassigned by refreshNestedModels and so not final;
     * which ones are read depends on the glue class, e.g. the point models only for the four- and
     * five-point glues.
     */
    private ValueModel factorModel;
    private ValueModel centerModel;
    private ValueModel point1Model;
    private ValueModel point2Model;
    private ValueModel point3Model;
    private ValueModel point4Model;
    final JRadioButton chkCenterByCoords;
    private final JRadioButton chkCenterByPoint;
    final DoubleSpinner txtCenterX;
    final DoubleSpinner txtCenterY;
    final ObjectChooser chooserCenterPoint;
    final JRadioButton chkFactorByNumber;
    private final JRadioButton chkFactorByPoints;
    final DoubleSpinner txtFactor;
    final ObjectChooser chooserPoint1;
    final ObjectChooser chooserPoint2;
    final ObjectChooser chooserPoint3;
    final ObjectChooser chooserPoint4;

    public HomothetyGlueViewController(final JComponent content) {
        super(content);
        rootModel = getRootModel();
        glueModel = rootModel.getValueModel("target.glue");
        // Must run before the loading code below reads centerModel, factorModel and the point
        // models.
        refreshNestedModels();
        chkCenterByCoords = (JRadioButton) engine.find("$chkCenterByCoords");
        chkCenterByPoint = (JRadioButton) engine.find("$chkCenterByPoint");
        txtCenterX = (DoubleSpinner) engine.find("$centerX");
        txtCenterY = (DoubleSpinner) engine.find("$centerY");
        // Default coordinates, left at zero when the loaded glue has a point object as its center
        // instead of coordinates.
        txtCenterX.setValue(0d);
        txtCenterY.setValue(0d);
        chooserCenterPoint = (ObjectChooser) engine.find("$centerPoint");
        // Each button group makes its pair exclusive, so submitData enters at most one of its two
        // center branches.
        final ButtonGroup bgCenter = new ButtonGroup();
        bgCenter.add(chkCenterByCoords);
        bgCenter.add(chkCenterByPoint);

        chkFactorByNumber = (JRadioButton) engine.find("$chkFactorByNumber");
        chkFactorByPoints = (JRadioButton) engine.find("$chkFactorByPoints");
        txtFactor = (DoubleSpinner) engine.find("$factor");
        chooserPoint1 = (ObjectChooser) engine.find("$point1");
        chooserPoint2 = (ObjectChooser) engine.find("$point2");
        chooserPoint3 = (ObjectChooser) engine.find("$point3");
        chooserPoint4 = (ObjectChooser) engine.find("$point4");
        final ButtonGroup bgFactor = new ButtonGroup();
        bgFactor.add(chkFactorByNumber);
        bgFactor.add(chkFactorByPoints);
        // Shared by all four radio buttons: enables the widgets of the selected choice, disables
        // the alternatives, then submits the new combination.
        final ActionListener radioListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final boolean selectedCenterByCoords = chkCenterByCoords.isSelected();
                txtCenterX.setEnabled(selectedCenterByCoords);
                txtCenterY.setEnabled(selectedCenterByCoords);
                chooserCenterPoint.setEnabled(!selectedCenterByCoords);
                final boolean selectedFactorByNumber = chkFactorByNumber.isSelected();
                txtFactor.setEnabled(selectedFactorByNumber);
                chooserPoint1.setEnabled(!selectedFactorByNumber);
                chooserPoint2.setEnabled(!selectedFactorByNumber);
                chooserPoint3.setEnabled(!selectedFactorByNumber);
                chooserPoint4.setEnabled(!selectedFactorByNumber);
                submitData();
            }
        };
        chkCenterByCoords.addActionListener(radioListener);
        chkCenterByPoint.addActionListener(radioListener);
        chkFactorByNumber.addActionListener(radioListener);
        chkFactorByPoints.addActionListener(radioListener);

        // The center model holds a Vector2D for GenericHomothetyGlue and HomothetyFourPointsGlue
        // but a point object for HomothetyFixedGlue and FivePointHomothetyGlue, so the casts
        // follow the glue class. For any other glue no radio button gets selected, and submitData
        // writes nothing until a center option is chosen.
        final Object gl = glueModel.getValue();
        if (gl instanceof HomothetyFixedGlue) {
            final IPointObject centerObject = (IPointObject) centerModel.getValue();
            final double newFactor = (Double) factorModel.getValue();

            chooserCenterPoint.setSelectedObject(centerObject);
            txtFactor.setValue(newFactor);
            chkCenterByCoords.setSelected(false);
            chkCenterByPoint.setSelected(true);
            chkFactorByNumber.setSelected(true);
            chkFactorByPoints.setSelected(false);
        } else if (gl instanceof GenericHomothetyGlue) {
            final Vector2D p = (Vector2D) centerModel.getValue();
            final double newFactor = (Double) factorModel.getValue();

            txtCenterX.setValue(p.x);
            txtCenterY.setValue(p.y);
            txtFactor.setValue(newFactor);
            chkCenterByCoords.setSelected(true);
            chkCenterByPoint.setSelected(false);
            chkFactorByNumber.setSelected(true);
            chkFactorByPoints.setSelected(false);
        } else if (gl instanceof HomothetyFourPointsGlue) {
            final Vector2D p = (Vector2D) centerModel.getValue();
            final IPointObject p1 = (IPointObject) point1Model.getValue();
            final IPointObject p2 = (IPointObject) point2Model.getValue();
            final IPointObject p3 = (IPointObject) point3Model.getValue();
            final IPointObject p4 = (IPointObject) point4Model.getValue();

            txtCenterX.setValue(p.x);
            txtCenterY.setValue(p.y);
            chooserPoint1.setSelectedObject(p1);
            chooserPoint2.setSelectedObject(p2);
            chooserPoint3.setSelectedObject(p3);
            chooserPoint4.setSelectedObject(p4);
            chkCenterByCoords.setSelected(true);
            chkCenterByPoint.setSelected(false);
            chkFactorByNumber.setSelected(false);
            chkFactorByPoints.setSelected(true);
        } else if (gl instanceof FivePointHomothetyGlue) {
            final IPointObject centerObject = (IPointObject) centerModel.getValue();
            final IPointObject p1 = (IPointObject) point1Model.getValue();
            final IPointObject p2 = (IPointObject) point2Model.getValue();
            final IPointObject p3 = (IPointObject) point3Model.getValue();
            final IPointObject p4 = (IPointObject) point4Model.getValue();

            chooserCenterPoint.setSelectedObject(centerObject);
            chooserPoint1.setSelectedObject(p1);
            chooserPoint2.setSelectedObject(p2);
            chooserPoint3.setSelectedObject(p3);
            chooserPoint4.setSelectedObject(p4);
            chkCenterByCoords.setSelected(false);
            chkCenterByPoint.setSelected(true);
            chkFactorByNumber.setSelected(false);
            chkFactorByPoints.setSelected(true);
        }
        // setSelected fires no action events, so the listener is run once by hand to set widget
        // enablement and submit the loaded state.
        radioListener.actionPerformed(null);

        // Attached only after loading, so the setValue calls above do not trigger submits from
        // half-filled widgets.
        final ChangeListener dataListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                submitData();
            }
        };
        txtCenterX.addChangeListener(dataListener);
        txtCenterY.addChangeListener(dataListener);
        chooserCenterPoint.addChangeListener(dataListener);
        txtFactor.addChangeListener(dataListener);
        chooserPoint1.addChangeListener(dataListener);
        chooserPoint2.addChangeListener(dataListener);
        chooserPoint3.addChangeListener(dataListener);
        chooserPoint4.addChangeListener(dataListener);
    }

    /**
     * The center choice picks the branch and the factor choice picks the glue class. If the
     * current glue is not of that class, a new one is built and installed. Otherwise only its
     * properties are written. OK is disabled and nothing is written while required input is
     * missing.
     */
    final void submitData() {
        if (chkCenterByCoords.isSelected()) {
            enableOK(true);
            final Object gl = glueModel.getValue();
            final double x0 = (Double) txtCenterX.getValue();
            final double y0 = (Double) txtCenterY.getValue();
            final Vector2D input = new Vector2D(x0, y0);
            if (chkFactorByNumber.isSelected()) {
                enableOK(true);
                final Double newFactor = (Double) txtFactor.getValue();
                // A factor-by-number choice with coordinates as the center always ends in a
                // GenericHomothetyGlue; its center is written after this block.
                if (!(gl instanceof GenericHomothetyGlue)) {
                    setGlue(new GenericHomothetyGlue(0, 0.0, newFactor));
                } else {
                    factorModel.setValue(newFactor);
                }
            } else {
                final IPointObject p1 =
                        (IPointObject) chooserPoint1.getSelectedObject();
                final IPointObject p2 =
                        (IPointObject) chooserPoint2.getSelectedObject();
                final IPointObject p3 =
                        (IPointObject) chooserPoint3.getSelectedObject();
                final IPointObject p4 =
                        (IPointObject) chooserPoint4.getSelectedObject();
                // All four points must be chosen and pairwise distinct; the six identity checks
                // cover every pair, e.g. the same point chosen as point1 and point3 fails the p1
                // == p3 test and disables OK.
                if (p1 == null || p2 == null || p3 == null || p4 == null
                        || p1 == p2 || p2 == p3 || p3 == p4 || p4 == p1
                        || p1 == p3 || p2 == p4) {
                    enableOK(false);
                    // Returning here also skips the center write at the end of this branch.
                    return;
                } else {
                    if (!(gl instanceof HomothetyFourPointsGlue)) {
                        setGlue(new HomothetyFourPointsGlue(p1, p2, p3, p4,
                                input));
                    } else {
                        point1Model.setValue(p1);
                        point2Model.setValue(p2);
                        point3Model.setValue(p3);
                        point4Model.setValue(p4);
                    }
                }
            }
            // Runs after any setGlue above, so it writes the center of the glue that is now
            // installed.
            centerModel.setValue(input);
        }

        if (chkCenterByPoint.isSelected()) {
            enableOK(true);
            final Object gl = glueModel.getValue();
            final IPointObject centerObject =
                    (IPointObject) chooserCenterPoint.getSelectedObject();
            // Both point-centered glue classes need a center object, so without one the factor
            // input is not even read.
            if (centerObject == null) {
                enableOK(false);
                return;
            }

            if (chkFactorByNumber.isSelected()) {
                enableOK(true);
                final Double newFactor = (Double) txtFactor.getValue();

                if (!(gl instanceof HomothetyFixedGlue)) {
                    setGlue(new HomothetyFixedGlue(newFactor, centerObject));
                } else {
                    factorModel.setValue(newFactor);
                }
            } else {
                final IPointObject p1 =
                        (IPointObject) chooserPoint1.getSelectedObject();
                final IPointObject p2 =
                        (IPointObject) chooserPoint2.getSelectedObject();
                final IPointObject p3 =
                        (IPointObject) chooserPoint3.getSelectedObject();
                final IPointObject p4 =
                        (IPointObject) chooserPoint4.getSelectedObject();
                if (p1 == null || p2 == null || p3 == null || p4 == null
                        || p1 == p2 || p2 == p3 || p3 == p4 || p4 == p1
                        || p1 == p3 || p2 == p4) {
                    enableOK(false);
                    return;
                } else {
                    // Same distinctness rule as the coordinate branch, but the chosen center point
                    // object goes into the new glue directly.
                    if (!(gl instanceof FivePointHomothetyGlue)) {
                        setGlue(new FivePointHomothetyGlue(p1, p2, p3, p4,
                                centerObject));
                    } else {
                        point1Model.setValue(p1);
                        point2Model.setValue(p2);
                        point3Model.setValue(p3);
                        point4Model.setValue(p4);
                    }
                }
            }
            centerModel.setValue(centerObject);
        }

    }

    /**
     * Replaces the whole glue and then re-fetches the nested models, so later writes go to the new
     * glue's properties.
     */
    private void setGlue(final HomothetyGlue glue) {
        glueModel.setValue(glue);
        refreshNestedModels();
    }

    private void refreshNestedModels() {
        this.factorModel = rootModel.getValueModel("target.glue.factor");
        this.centerModel = rootModel.getValueModel("target.glue.center");
        this.point1Model = rootModel.getValueModel("target.glue.point1");
        this.point2Model = rootModel.getValueModel("target.glue.point2");
        this.point3Model = rootModel.getValueModel("target.glue.point3");
        this.point4Model = rootModel.getValueModel("target.glue.point4");
    }

    @Override
    public Map getAdditionalParameters() {
        final ICanvasObject root = getCanvasObject();
        final Map p = new HashMap();
        p.put("objectFilter",
                new StraitRefsObjectsFilter(root, IPointObject.class));
        return p;
    }
}
