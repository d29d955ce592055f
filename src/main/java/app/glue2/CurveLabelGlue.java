/*
 * Keeps a label at a fixed offset beside a parametric curve. Its position is the curve point at
 * parameter, pushed along the curve's unit normal by distance, on the side chosen by side.
 * Attaching makes the label depend on the curve's tracker for SMART and PRESENTATION changes, and
 * detach, substitute and setParent keep those links on whichever curve is current. Dragging turns
 * a movement into a new parameter, and validate recomputes the origin and copies the curve's label
 * text. Each setter that changes the geometry calls invalidateControlled so that validation runs
 * again.
 */
package app.glue2;

import label.AbstractSpaceListeningGlue;
import label.Label;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.ModelPoint;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

@Named(
        name = "/rus/sketchpad/model/impl/common/CurveLabelGlue.xml"
)
public class CurveLabelGlue extends AbstractSpaceListeningGlue {
    /**
     * The single parent; kept equal to entry 0 of the parent list.
     */
    protected IParametricCurveObject curve;
    protected double parameter;
    protected boolean side;
    protected double distance;

    /**
     * distance is converted to local space in getLocation. side true puts the label on the
     * positive-normal side.
     */
    public CurveLabelGlue(IParametricCurveObject curve, double parameter, double distance, boolean side) {
        super("curve-label-glue");
        this.curve = curve;
        this.parameter = parameter;
        this.side = side;
        this.distance = distance;
        addParent(curve);
    }

    public CurveLabelGlue(NodeReader reader) throws StorageException {
        super(reader, "curve-label-glue");
        curve = (IParametricCurveObject) reader.getChild("curve").getObject();
        parameter = reader.getChild("parameter").getDouble();
        distance = reader.getChild("distance").getDouble();
        side = reader.getChild("side").getBoolean();
        addParent(curve);
    }


    @Override
    public void attach(Label label) {
        super.attach(label);

        DependencyTracker labelDependencies = label.getDependencyTracker();
        DependencyTracker parentDependencies = curve.getDependencyTracker();

        // Both dependency types are linked so the label reacts to either kind of change in the
        // curve; detach removes exactly these two.
        labelDependencies.addDependency(DependencyType.SMART, parentDependencies);
        labelDependencies.addDependency(DependencyType.PRESENTATION, parentDependencies);

    }

    @Override
    public void detach() {
        // The label is fetched and unlinked before super.detach runs.
        Label label = (Label) getControlledObject();
        DependencyTracker labelDependencies = label.getDependencyTracker();
        DependencyTracker parentDependencies = curve.getDependencyTracker();

        labelDependencies.removeDependency(DependencyType.SMART, parentDependencies);
        labelDependencies.removeDependency(DependencyType.PRESENTATION, parentDependencies);

        super.detach();
    }

    /**
     * The target point is projected back to a curve parameter, so the label slides along the curve
     * instead of following the pointer freely. The returned vector is the movement actually made:
     * if the curve rejects the projected parameter, the location stays the same and the result is
     * zero.
     */
    public Vector2D move(Vector2D moveVector) {
        Vector2D curLocation = getLocation();
        Vector2D targetLocation = curLocation.translate(moveVector);
        setParameter(curve.toParametric(targetLocation));
        invalidateControlled();

        return getLocation().diff(curLocation);
    }

    public double getParameter() {
        return parameter;
    }

    public void setParameter(double parameter) {
        // An invalid parameter is ignored silently: the old value is kept and nothing is
        // invalidated.
        if (curve.isParameterValid(parameter)) {
            this.parameter = parameter;
            invalidateControlled();
        }
    }

    public boolean isSide() {
        return side;
    }

    public void setSide(boolean side) {
        this.side = side;
        invalidateControlled();
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
        invalidateControlled();
    }

    public Class getParentType(int index) {
        if (index == 0) return IParametricCurveObject.class;
        throw new IllegalArgumentException("Index should be 0, but got " + index);
    }

    /**
     * A null location, from a parameter the curve cannot map, marks the label invalid instead of
     * moving it.
     */
    public void validate() {
        Label label = (Label) getControlledObject();
        Vector2D location = getLocation();

        if (location == null) {
            label.markInvalid();
            return;
        }

        label.setOrigin(location);
        label.setLabel(getParent().getLabel());
    }

    protected Vector2D getLocation() {
        Vector2D basePoint = curve.toCoordinate(parameter);
        if (basePoint == null) return null;
        // The normal is the tangent turned perpendicular and scaled to unit length.
        Vector2D normal = curve.tangent(parameter).perpend().norm();
        // sizeToLocal turns the single distance into separate horizontal and vertical amounts, so
        // the offset follows the owner space's scale on each axis.
        ModelPoint distance = ((Label) getControlledObject()).getOwner().getSpace().sizeToLocal(this.distance, this.distance);

        // Example: base point (10, 5), normal (0, 1) and local size 2 by 2 give (10, 7) when side
        // is true and (10, 3) when it is false.
        if (side) {
            return new Vector2D(
                    basePoint.x + (normal.x * distance.width),
                    basePoint.y + (normal.y * distance.height)
            );
        } else {
            return new Vector2D(
                    basePoint.x - (normal.x * distance.width),
                    basePoint.y - (normal.y * distance.height)
            );
        }
    }

    public boolean isDepends(ICanvasObject obj) {
        return curve == obj || curve.doesDependOn(obj);
    }

    public boolean isParentsValid() {
        return curve.isValid();
    }

    /**
     * Parent movement is not passed on as a shift; validate recomputes the label's place from the
     * parameter instead.
     */
    public Vector2D transferMovement(ICanvasObject obj, Vector2D vector) {
        return Vector2D.ZERO;
    }

    /**
     * When substituteParent refuses the swap, nothing here changes. Otherwise the curve field, the
     * label and its dependency links all move to the new parent.
     */
    public boolean substitute(ICanvasObject prevParent, ICanvasObject newParent) throws ObjectSubstitutionException {
        if (!substituteParent(prevParent, newParent)) {
            return false;
        }

        curve = (IParametricCurveObject) newParent;
        ((Label) getControlledObject()).parentReplaced(prevParent, newParent);

        DependencyTracker labelDependencies = ((Label) getControlledObject()).getDependencyTracker();
        DependencyTracker newDependencies = newParent.getDependencyTracker();
        DependencyTracker prevDependencies = prevParent.getDependencyTracker();

        labelDependencies.removeDependency(DependencyType.SMART, prevDependencies);
        labelDependencies.removeDependency(DependencyType.PRESENTATION, prevDependencies);
        labelDependencies.addDependency(DependencyType.SMART, newDependencies);
        labelDependencies.addDependency(DependencyType.PRESENTATION, newDependencies);

        return true;
    }

    @Override
    public void setParent(int index, ICanvasObject obj) throws ObjectSubstitutionException {
        ICanvasObject prevParent = (ICanvasObject) getParentList().get(index);
        replaceParentAt(index, obj);
        curve = (IParametricCurveObject) getParentList().get(0);

        // Setting the same parent again skips the dependency swap, but the label is still told of
        // the replacement.
        if (prevParent != obj) {
            DependencyTracker labelDependencies = ((Label) getControlledObject()).getDependencyTracker();
            DependencyTracker newDependencies = obj.getDependencyTracker();
            DependencyTracker prevDependencies = prevParent.getDependencyTracker();

            labelDependencies.removeDependency(DependencyType.SMART, prevDependencies);
            labelDependencies.removeDependency(DependencyType.PRESENTATION, prevDependencies);
            labelDependencies.addDependency(DependencyType.SMART, newDependencies);
            labelDependencies.addDependency(DependencyType.PRESENTATION, newDependencies);
        }

        ((Label) getControlledObject()).parentReplaced(prevParent, obj);
    }

    public ILabelable getParent() {
        return curve;
    }

    @Override
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        writer.openChild("curve").put(curve);
        writer.openChild("parameter").putDouble(parameter);
        writer.openChild("distance").putDouble(distance);
        writer.openChild("side").putBoolean(side);
    }

    /**
     * Generic entry point; an object that is not a Label fails the cast.
     */
    @Override
    public void attach(ICanvasObject object) {
        attach((Label) object);
    }

}
