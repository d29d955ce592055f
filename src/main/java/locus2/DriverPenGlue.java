/*
 * Builds a locus curve by tracing a pen point while a driver point slides along its own curve. The
 * glue keeps the driver and the pen as parents 0 and 1. On validate it samples over the parameter
 * range of the driver's curve through GlueCurveSource, passes the sampled curve to the controlled
 * LocusObject, and then returns the driver to where it was. Substitution and setParent re-read
 * both fields from the parent list and tell the locus which parent changed. Requests to move the
 * glue are answered with zero movement.
 */
package locus2;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import app.sketchpad.points.CurvePointGlue;
import locus.SampledLocus;

public class DriverPenGlue extends AbstractLocus implements IMovableGlue {
    /**
     * Parent 0. Its glue must be a CurvePointGlue, because validate and GlueCurveSource cast it
     * without checking.
     */
    IPointObject driver;
    /**
     * Parent 1. Its positions, read after each move of the driver, become the points of the traced
     * curve.
     */
    IPointObject pen;

    public DriverPenGlue(IPointObject driver, IPointObject pen) {
        super("locus-glue:locus");
        addParent(driver);
        addParent(pen);

        this.driver = driver;
        this.pen = pen;
    }

    /**
     * Reads the points under the same child names that save writes. It then registers them as
     * parents in driver-then-pen order, which the index-based methods rely on.
     */
    public DriverPenGlue(NodeReader node) throws StorageException {
        super(node, "locus-glue:locus");
        driver = (IPointObject) node.getChild("driver").getObject();
        pen = (IPointObject) node.getChild("pen").getObject();

        addParent(driver);
        addParent(pen);
    }

    public IPointObject getDriver() {
        return driver;
    }

    /**
     * Goes through setParent so that the parent list, both fields and the locus notification stay
     * in step.
     */
    public void setDriver(IPointObject driver) {
        setParent(0, driver);
    }

    public IPointObject getPen() {
        return pen;
    }

    public Class getParentType(int idx) {
        if (idx < 2) return IPointObject.class;
        else throw new IllegalArgumentException("Index can be just 0,1 but got " + idx);
    }

    @Override
    public void validate() {
        super.validate();

        CurvePointGlue g = (CurvePointGlue) driver.getGlue();
        // The driver's current parameter is read before any sampling starts.
        double t = g.getParameter();
        double rangeLower = g.getCurve().getRangeLower();
        double rangeUpper = g.getCurve().getRangeUpper();
        LocusObject curveObject = (LocusObject) getControlledObject();
        // Samples t across the driver curve's own range, with the x and y bounds left at the full
        // double range. The remaining arguments come from AbstractLocus settings and fixed values
        // that SampledLocus interprets.
        curveObject.setCurve(SampledLocus.create(new GlueCurveSource(this),
                rangeLower, rangeUpper,
                -Double.MAX_VALUE, Double.MAX_VALUE,
                -Double.MAX_VALUE, Double.MAX_VALUE, getResolution(), getSmoothness(),
                getStartPoints(), 0, 10000, true));
        // sampling moves the driver along its curve, so its parameter is restored afterwards
        g.setParameter(t);
    }

    public boolean isParentsValid() {
        return driver.isValid() && pen.isValid();
    }

    public boolean isDepends(ICanvasObject object) {
        return driver == object || driver.doesDependOn(object)
                || pen == object || pen.doesDependOn(object);
    }

    /**
     * Always returns zero movement, whatever the source object or the requested vector.
     */
    public Vector2D transferMovement(ICanvasObject sourceNode, Vector2D movement) {
        return Vector2D.ZERO;
    }

    public Vector2D move(Vector2D to) {
        return Vector2D.ZERO;
    }


    /**
     * Returns false without touching the fields when the base class finds nothing to replace.
     * Otherwise the driver field is refreshed if the driver was the old object. In every other
     * case the pen field is re-read from index 1, which leaves it unchanged when the pen was not
     * the one replaced.
     */
    public boolean substitute(ICanvasObject old, ICanvasObject substitution) throws ObjectSubstitutionException {
        if (!substituteParent(old, substitution)) return false;
        if (driver == old) driver = (IPointObject) getParentList().get(0);
        else pen = (IPointObject) getParentList().get(1);
        ((LocusObject)getControlledObject()).parentReplaced(old, substitution);
        return true;
    }    

    @Override
    public void setParent(int idx, ICanvasObject obj) throws ObjectSubstitutionException {
        // Captured before the replacement so that the locus can be told which object was swapped
        // out.
        ICanvasObject oldParent = (ICanvasObject) getParentList().get(idx);
        super.replaceParentAt(idx, obj);
        // Both fields are re-read, not just the one at idx, so a change at either index keeps them
        // matching the list.
        driver = (IPointObject) getParentList().get(0);
        pen = (IPointObject) getParentList().get(1);
        ((LocusObject)getControlledObject()).parentReplaced(oldParent, obj);
    }

    @Override
    public void save(NodeWriter node) throws StorageException {
        super.save(node);
        node.openChild("driver").put(driver);
        node.openChild("pen").put(pen);
    }
}
