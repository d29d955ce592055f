/*
 * Places a label beside a vector object using three values. A parameter gives the position along
 * the vector (0 at the origin, 1 at the tip), a distance gives the offset, and a side flag picks
 * the normal direction. getLocation turns these into a point, and validate writes that point and
 * the parent's label text into the Label. A move is projected back into a new parameter, so only
 * the position along the vector changes while distance and side stay fixed. attach and detach add
 * and remove a PRESENTATION dependency from the label's tracker to the vector's tracker.
 */
package vectors;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.ModelPoint;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.helpers.GeometryUtils;

import label.AbstractSpaceListeningGlue;
import label.Label;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

@Named(name = "/rus/sketchpad/model/impl/geom/vectors/VectorLabelGlue.xml")
public class VectorLabelGlue extends AbstractSpaceListeningGlue {
  protected IVectorObject parent;
  protected double parameter;
  protected boolean side;
  protected double distance;

  public VectorLabelGlue(IVectorObject parentObject, double parameter,
          double distance, boolean side) {
    super("vector-label-glue");
    this.parent = parentObject;
    this.parameter = parameter;
    this.side = side;
    this.distance = distance;
    addParent(parentObject);
  }

  /**
   * The parent must be set first because toParametric reads it. If the projection falls outside
   * 0..1, setParameter ignores it and parameter keeps the field default of 0.
   */
  public VectorLabelGlue(IVectorObject myParent, Vector2D attachPoint, double distance,
          boolean side) {
    super("vector-label-glue");
    this.parent = myParent;
    setParameter(toParametric(attachPoint));
    this.side = side;
    this.distance = distance;
    addParent(this.parent);
  }

  /**
   * Values are read straight from the stored node, without the 0..1 check that setParameter
   * applies.
   */
  public VectorLabelGlue(NodeReader node) throws StorageException {
    super(node, "vector-label-glue");
    this.parent = (IVectorObject) node.getChild("vector").getObject();
    this.parameter = node.getChild("parameter").getDouble();
    this.distance = node.getChild("distance").getDouble();
    this.side = node.getChild("side").getBoolean();
    addParent(this.parent);
  }

  @Override
  public void attach(Label controlledObject) {
    super.attach(controlledObject);
    DependencyTracker childTracker = controlledObject.getDependencyTracker();
    DependencyTracker parentTracker = parent.getDependencyTracker();
    childTracker.addDependency(DependencyType.PRESENTATION, parentTracker);
  }

  @Override
  public void detach() {
    // The dependency is removed before super.detach, while the label is still the controlled
    // object.
    DependencyTracker childTracker = ((Label) getControlledObject())
            .getDependencyTracker();
    DependencyTracker parentTracker = parent.getDependencyTracker();
    childTracker.removeDependency(DependencyType.PRESENTATION, parentTracker);
    super.detach();
  }

  /**
   * Returns the offset that was actually applied: the new point is projected back to a parameter,
   * so only the part of the move along the vector survives. If setParameter rejects the
   * projection, the location is unchanged and the returned offset is zero.
   */
  public Vector2D move(Vector2D translate) {
    Vector2D oldLocation = getLocation();
    setParameter(toParametric(oldLocation.translate(translate)));
    return getLocation().diff(oldLocation);
  }

  private double toParametric(Vector2D point) {
    return GeometryUtils.relativeProjection(point, parent.getOrigin(), parent
            .getVector());
  }

  public double getParameter() {
    return parameter;
  }

  public void setParameter(double parameter) {
    // Values outside 0..1 are dropped silently and the label is not invalidated.
    if ((parameter >= 0.) && (parameter <= 1.0)) {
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

  /**
   * Return the distance from the line to the label attachment point.
   * 
   * @return distance between the label and the vector.
   */
  public double getDistance() {
    return distance;
  }

  public void setDistance(double distance) {
    this.distance = distance;
    invalidateControlled();
  }

  public Class getParentType(int index) {
    if (index == 0)
      return IVectorObject.class;
    else
      throw new IllegalArgumentException("Index should be 0, but got " + index);
  }

  public void validate() {
    Label object = (Label) getControlledObject();
    Vector2D location = getLocation();
    if (location == null) {
      object.markInvalid();
      return;
    }
    object.setOrigin(location);
    object.setLabel(getParent().getLabel());
  }

  protected Vector2D getLocation() {
    // For example, parameter 0.5 with origin (2,0) and vector (4,2) gives (4,1) before the normal
    // offset.
    Vector2D pv = parent.getOrigin().translate(parent.getVector().mul(parameter));

    if (pv == null) return null;

    // Needs an attached label, because the distance conversion goes through the label owner's
    // space. Normalising the perpendicular makes distance alone set the length of the offset.
    Vector2D norm = parent.getVector().perpend().norm();
    // offset along the normal, converted to model units
    ModelPoint ml = ((Label) getControlledObject()).getOwner().getSpace().sizeToLocal(distance, distance);
    // Side true adds the scaled normal and false subtracts it, which puts the label on the
    // opposite side of the vector at the same offset.
    if (side) {
      pv = new Vector2D(pv.x + norm.x * ml.width, pv.y + norm.y * ml.height);
    } else {
      pv = new Vector2D(pv.x - norm.x * ml.width, pv.y - norm.y * ml.height);
    }
    return pv;
  }

  public boolean isDepends(ICanvasObject obj) {
    return (parent == obj || parent.doesDependOn(obj));
  }

  public boolean isParentsValid() {
    return parent.isValid();
  }

  /**
   * Moving the parent passes no offset on to the label; instead validate recomputes the label's
   * position from the parameter.
   */
  public Vector2D transferMovement(ICanvasObject obj, Vector2D movement) {
    return Vector2D.ZERO;
  }

  public boolean substitute(ICanvasObject moveObj, ICanvasObject to) throws ObjectSubstitutionException {
    if (!substituteParent(moveObj, to))
      return false;
    parent = (IVectorObject) to;
    ((Label) getControlledObject()).parentReplaced(moveObj, to);
    return true;
  }

  public void setParent(int idx, ICanvasObject object) throws ObjectSubstitutionException {
    ICanvasObject oldParent = (ICanvasObject) getParentList().get(idx);
    super.replaceParentAt(idx, object);
    // Slot 0 is the only parent slot, so the field is refreshed from it after replacement.
    parent = (IVectorObject) getParentList().get(0);
    ((Label) getControlledObject()).parentReplaced(oldParent, object);
  }

  public ILabelable getParent() {
    return parent;
  }

  public void save(NodeWriter node) throws StorageException {
    super.save(node);
    node.openChild("vector").put(parent);
    node.openChild("parameter").putDouble(parameter);
    node.openChild("distance").putDouble(distance);
    node.openChild("side").putBoolean(side);
  }

  /**
   * The untyped overload forwards to attach(Label), so an argument of any other type fails with
   * ClassCastException.
   */
  public void attach(ICanvasObject _object) {
    attach((Label)_object);
  }
}
