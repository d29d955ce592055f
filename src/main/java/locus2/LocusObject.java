/*
 * Represents a locus as a labelable curve object whose shape is a Locus supplied from outside
 * through setCurve. Each curve query runs validate first and then delegates to that stored curve,
 * so answers reflect the curve after any pending validation. The curve field is transient and is
 * not read by the loading constructor.
 */
package locus2;

import rus.sketchpad.gui.Named;
import rus.sketchpad.helpers.CurveType;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.CurveStyle;

import app.glue2.CurveLabelGlue;
import app.settings.NodeReader;
import app.settings.StorageException;
import locus.Locus;
import sketchpad.model.geom.AbstractLabelableGeomObject;

@Named(name = "/rus/sketchpad/model/impl/geom/locus/LocusObject.xml")
public class LocusObject extends AbstractLabelableGeomObject implements IParametricCurveObject {
    private transient Locus curve;
    /**
     * The hint value that FilledLocusGlue compares against before invalidating its area.
     */
    public static final String HINT_CURVE = "curve";

    public LocusObject(LocusType type, String name, CurveStyle style, EditableItem data) {
        super(type, "locus", "Locus", name, "", style, data);
    }

    public LocusObject(LocusType type, NodeReader node) throws StorageException {
        super(type, "locus", "Locus", node);
    }

    public void stickLabel(ILabelObject label, Vector2D toPoint, double xOffset) {
        double t;
        // Without a target point, the label goes to the middle of the parameter range. For a range
        // of 0 to 4 that is t = 2. When an end is infinite, or the sum is NaN (for example with
        // -infinity and +infinity), the fallback is 0.5.
        if (toPoint == null) {
            t = (getRangeLower() + getRangeUpper()) / 2;
            if (Double.isInfinite(t) || Double.isNaN(t)) t = 0.5;
        } else t = toParametric(toPoint);
        label.setGlue(new CurveLabelGlue(this, t, xOffset, true));
    }

    public Locus getCurve() {
        validate();
        return curve;
    }

    public CurveType getType() {
        validate();
        return curve.getType();
    }

    /**
     * Same as toCoordinate, so it also validates before evaluating.
     */
    public Vector2D eval(double parameter) {
        return toCoordinate(parameter);
    }

    /**
     * Package-private. DriverPenGlue calls it from its validate with a freshly sampled curve, and
     * the object is invalidated afterwards.
     */
    void setCurve(Locus curve) {
        this.curve = curve;
        invalidate();
    }

    public Vector2D toCoordinate(double parameter) {
        validate();
        return curve.eval(parameter);
    }

    public double toParametric(Vector2D coords) {
        validate();
        return curve.toParametric(coords);
    }

    public double getRangeUpper() {
        validate();
        return curve.getRangeUpper();
    }

    public double getRangeLower() {
        validate();
        return curve.getRangeLower();
    }

    public boolean doesParameterWrap() {
        validate();
        return curve.doesParameterWrap();
    }

    public boolean isParameterValid(double t) {
        validate();
        return curve.isParameterValid(t);
    }

    public Vector2D tangent(double t) {
        validate();
        return curve.tangent(t);
    }

    public boolean contains(Vector2D p) {
        validate();
        return curve.contains(p);
    }

    public Vector2D[] roots(Vector2D p1, Vector2D p2) {
        validate();
        return curve.roots(p1, p2);
    }
}
