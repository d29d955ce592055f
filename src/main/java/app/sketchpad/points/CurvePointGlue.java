/*
 * Holds a point on a parametric curve at a stored parameter value. validate() turns the parameter
 * into coordinates with toCoordinate, or marks the point invalid when the curve rejects the
 * parameter. move() turns a drag into a new parameter, so the point slides along the curve.
 * attach() and detach() add and remove one SMART dependency on the curve, and substitute() and
 * setParent() move it to a replacement curve. The protected constructors let subclasses keep this
 * storage layout under another glue name.
 */
package app.sketchpad.points;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.ParentGlue;

@Named(name = "/rus/sketchpad/model/impl/geom/points/CurveGlue.xml")
public class CurvePointGlue extends ParentGlue implements IMovableGlue {
    /**
     * Cached copy of parent 0, re-read from the parent list whenever that parent is replaced.
     */
    private IParametricCurveObject curve;
    private double parameter = 0;

    public CurvePointGlue(IParametricCurveObject curve, double parameter) {
        this("point-glue:curve", curve, parameter);
    }

    /**
     * The parameter is stored as given; no range check happens until validate().
     */
    protected CurvePointGlue(String glueName, IParametricCurveObject curve, double parameter) {
        super(glueName);
        addParent(curve);
        this.parameter = parameter;
        this.curve = curve;
    }

    public CurvePointGlue(NodeReader reader) throws StorageException {
        this("point-glue:curve", reader);
    }

    protected CurvePointGlue(String glueName, NodeReader reader) throws StorageException {

        super(reader, glueName);

        Object obj = reader.getChild("curve").getObject();
        curve = (IParametricCurveObject) obj;
        addParent(curve);
        // A missing "parameter" entry leaves the initial 0.
        parameter = reader.getChild("parameter").getDoubleOr(parameter);

        if (((curve instanceof IArcObject)) && (parameter > 1)) {

        }
    }

    public void attach(PointObject controlledObject) {
        super.attach(controlledObject);

        DependencyTracker this_tracker = controlledObject.getDependencyTracker();
        DependencyTracker ot_tracker = curve.getDependencyTracker();

        this_tracker.addDependency(DependencyType.SMART, ot_tracker);
    }

    public void detach() {
        DependencyTracker this_tracker = ((PointObject) getControlledObject()).getDependencyTracker();
        DependencyTracker ot_tracker = curve.getDependencyTracker();

        // Unlinked before super.detach(), mirroring the link made in attach().
        this_tracker.removeDependency(DependencyType.SMART, ot_tracker);

        super.detach();
    }

    public IParametricCurveObject getCurve() {
        return curve;
    }

    public void setCurve(IParametricCurveObject curve) {
        // Goes through setParent so that the dependency link and the point's notification follow
        // the new curve.
        setParent(0, (IParametricCurveObject) curve);
    }

    public Class getParentType(int index) {
        if (index == 0) {
            return IParametricCurveObject.class;
        }
        throw new IllegalArgumentException("Index can be 0 but got " + index);
    }

    public void validate() {

        PointObject point = (PointObject) getControlledObject();
        // The curve decides which parameters are in range. The parameter itself is kept even when
        // it is rejected, so a later validate() may place the point again.
        if (curve.isParameterValid(parameter)) {
            point.setVector(curve.toCoordinate(parameter));
        } else {
            point.markInvalid();
        }
    }

    public boolean isParentsValid() {
        return curve.isValid();
    }

    public boolean isDepends(ICanvasObject object) {
        return (object == curve) || curve.doesDependOn(object);
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D movement) {
        // Parent motion does not shift the point directly; its place comes from the parameter in
        // validate().
        return Vector2D.ZERO;
    }

    public Vector2D move(Vector2D movement) {
        // Reads the current position before setParameter, which invalidates the point.
        Vector2D oldPos = ((IPointObject) getControlledObject()).getVector();


        Vector2D newPos = oldPos.translate(movement);
        // Converts the dragged position to a curve parameter through toParametric.
        setParameter(curve.toParametric(newPos));

        // Returns the displacement actually achieved along the curve, not the requested one. If
        // the point was at (2, 0) and the new parameter maps to (3, 0), the result is (1, 0)
        // whatever the drag was.
        return curve.toCoordinate(parameter).diff(oldPos);
    }

    public boolean substitute(ICanvasObject oldChild, ICanvasObject newChild) throws ObjectSubstitutionException {
        // False leaves the field and the dependencies untouched.
        if (!substituteParent(oldChild, newChild)) {
            return false;
        }

        curve = (IParametricCurveObject) getParentList().get(0);

        DependencyTracker this_tracker = ((PointObject) getControlledObject()).getDependencyTracker();
        DependencyTracker old_child_tracker = oldChild.getDependencyTracker();
        DependencyTracker new_child_tracker = newChild.getDependencyTracker();

        this_tracker.removeDependency(DependencyType.SMART, old_child_tracker);
        this_tracker.addDependency(DependencyType.SMART, new_child_tracker);

        ((PointObject) getControlledObject()).parentReplaced(oldChild, newChild);

        return true;
    }

    public void setParent(int parentIndex, ICanvasObject newParent) throws ObjectSubstitutionException {

        // Captured before replaceParentAt so that its tracker can be unlinked.
        ICanvasObject oldParent = (ICanvasObject) getParentList().get(parentIndex);


        super.replaceParentAt(parentIndex, newParent);


        curve = (IParametricCurveObject) getParentList().get(0);

        DependencyTracker this_tracker = ((PointObject) getControlledObject()).getDependencyTracker();
        DependencyTracker old_child_tracker = oldParent.getDependencyTracker();
        DependencyTracker new_child_tracker = newParent.getDependencyTracker();

        this_tracker.removeDependency(DependencyType.SMART, old_child_tracker);
        this_tracker.addDependency(DependencyType.SMART, new_child_tracker);


        ((PointObject) getControlledObject()).parentReplaced(oldParent, newParent);

    }

    public double getParameter() {
        return parameter;
    }

    public void setParameter(double parameter) {
        this.parameter = parameter;
        // Invalidates the point so that the new parameter takes effect on the next validate().
        invalidateControlled();
    }

    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);

        writer.openChild("curve").put(curve);
        writer.openChild("parameter").putDouble(parameter);

    }

    public void attach(ICanvasObject controlledObject) {

        attach((PointObject) controlledObject);
    }
}
