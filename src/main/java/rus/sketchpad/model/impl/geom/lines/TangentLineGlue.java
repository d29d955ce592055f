/*
 * Makes a controlled LineObject tangent to a parametric curve at the point's position. validate
 * maps the point to a curve parameter with toParametric and takes the curve's tangent there as the
 * direction. The curve sits at list index 0 and the point at index 1, mirrored in the two fields
 * and refreshed from the list after substitutions. Only the point's tracker carries a SMART
 * dependency on the controlled line. attach adds it, detach removes it, and replacing the point
 * moves it.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import sheet.ParentGlue;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public class TangentLineGlue extends ParentGlue {
  private IParametricCurveObject curve;
  private IPointObject point;

  /**
   * Curve then point sets the indices getParentType and setParent rely on.
   */
  public TangentLineGlue(final IParametricCurveObject curve, final IPointObject point) {
    super("line-glue:tangent");
    this.curve = curve;
    this.point = point;
    addParent(curve);
    addParent(point);
  }

  /**
   * Reads the "curve" and "point" children that save writes, in the same order as the other
   * constructor.
   */
  public TangentLineGlue(final NodeReader reader) throws StorageException {
    super(reader, "line-glue:tangent");
    this.curve = (IParametricCurveObject) reader.getChild("curve").getObject();
    this.point = (IPointObject) reader.getChild("point").getObject();
    addParent(this.curve);
    addParent(this.point);
  }

  /**
   * The curve gets no tracker link here; only the point's tracker is made a SMART dependency of
   * the controlled line.
   */
  public void attach(final LineObject controlledObject) {
    super.attach(controlledObject);
    final DependencyTracker lineTracker = controlledObject.getDependencyTracker();
    final DependencyTracker pointTracker = this.point.getDependencyTracker();
    pointTracker.addDependency(DependencyType.SMART, lineTracker);
  }

  @Override
  public void detach() {
    // Unlinks the point currently held, which substitute and setParent keep equal to the linked
    // one.
    final DependencyTracker lineTracker = ((LineObject) getControlledObject()).getDependencyTracker();
    final DependencyTracker pointTracker = this.point.getDependencyTracker();
    pointTracker.removeDependency(DependencyType.SMART, lineTracker);
    super.detach();
  }

  public Class getParentType(final int index) {
    if (index == 0) {
      return IParametricCurveObject.class;
    } else if (index == 1) {
      return IPointObject.class;
    } else {
      throw new IllegalArgumentException("Index may be 0 or 1 but got " + index);
    }
  }

  /**
   * The origin is the point's own position, not a projection onto the curve; only the direction
   * comes from the curve at the parameter toParametric returns.
   */
  public void validate() {
    final LineObject control = (LineObject) getControlledObject();
    final Vector2D point = this.point.getVector();
    final double relPoint = this.curve.toParametric(point);
    final Vector2D onCurve = this.curve.tangent(relPoint);
    // A tangent whose squared length is near zero gives no direction, so the line is marked
    // invalid and keeps its previous origin and tangent.
    if (GeometryUtils.isNearZero(onCurve.abs2())) {
      control.markInvalid();
    } else {
      control.setOrigin(point);
      control.setTangent(onCurve);
    }
  }

  /**
   * True for either parent or anything either parent depends on through doesDependOn.
   */
  public boolean isDepends(final ICanvasObject obj) {
    return (obj == this.curve || obj == this.point) || this.curve.doesDependOn(obj)
        || this.point.doesDependOn(obj);
  }

  public boolean isParentsValid() {
    return this.curve.isValid() && this.point.isValid();
  }

  /**
   * Only movement that comes from the point, compared by identity, passes through; movement from
   * the curve or any other object becomes ZERO.
   */
  public Vector2D transferMovement(final ICanvasObject parent, final Vector2D movement) {
    return parent == this.point ? movement : Vector2D.ZERO;
  }

  /**
   * oldPoint is read before substituteParent edits the list, so a point change can be detected and
   * the SMART link moved. Replacing only the curve leaves the trackers alone. A refused
   * substitution returns false with no changes.
   */
  public boolean substitute(final ICanvasObject oldParent, final ICanvasObject newParent)
      throws ObjectSubstitutionException {
    final IPointObject oldPoint = (IPointObject) getParentList().get(1);
    if (!substituteParent(oldParent, newParent)) {
      return false;
    }
    this.curve = (IParametricCurveObject) getParentList().get(0);
    this.point = (IPointObject) getParentList().get(1);
    final IPointObject newPoint = this.point;
    if (oldPoint != newPoint) {
      final DependencyTracker lineTracker = ((LineObject) getControlledObject())
          .getDependencyTracker();
      final DependencyTracker oldTracker = oldPoint.getDependencyTracker();
      final DependencyTracker newTracker = newPoint.getDependencyTracker();
      oldTracker.removeDependency(DependencyType.SMART, lineTracker);
      newTracker.addDependency(DependencyType.SMART, lineTracker);
    }
    ((LineObject) getControlledObject()).parentReplaced(oldParent, newParent);
    return true;
  }

  @Override
  public void setParent(final int i, final ICanvasObject obj) throws ObjectSubstitutionException {
    final ICanvasObject oldParent = (ICanvasObject) getParentList().get(i);
    super.replaceParentAt(i, obj);
    this.curve = (IParametricCurveObject) getParentList().get(0);
    this.point = (IPointObject) getParentList().get(1);
    if (i == 1) {
      if (oldParent != obj) {
        final DependencyTracker lineTracker = ((LineObject) getControlledObject())
            .getDependencyTracker();
        final DependencyTracker oldTracker = oldParent.getDependencyTracker();
        final DependencyTracker newTracker = obj.getDependencyTracker();
        oldTracker.removeDependency(DependencyType.SMART, lineTracker);
        newTracker.addDependency(DependencyType.SMART, lineTracker);
      }
    }
    ((LineObject) getControlledObject()).parentReplaced(oldParent, obj);
  }

  @Override
  public void save(final NodeWriter node) throws StorageException {
    super.save(node);
    node.openChild("curve").put(this.curve);
    node.openChild("point").put(this.point);
  }

  @Override
  public void attach(final ICanvasObject controlledObject) {
    attach((LineObject) controlledObject);
  }
}
