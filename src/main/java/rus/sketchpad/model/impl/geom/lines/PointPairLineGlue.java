/*
 * Defines a controlled LineObject from two parent points, stored at list indices 0 and 1 and
 * mirrored in firstPoint and secondPoint. The glue name is passed in by subclasses. validate sets
 * the origin at the first point and the tangent to the difference of the two points. It marks the
 * line invalid when the points coincide. Both points' trackers hold a SMART dependency on the
 * controlled line: attach adds both links, detach removes both, and substitute and setParent move
 * one link from the replaced parent to its replacement.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import sheet.ParentGlue;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public class PointPairLineGlue extends ParentGlue {
  protected IPointObject firstPoint;
  protected IPointObject secondPoint;

  /**
   * firstPoint becomes index 0 and secondPoint index 1, the order setParent and substitute read
   * back.
   */
  public PointPairLineGlue(final IPointObject firstPoint, final IPointObject secondPoint,
      final String glueName) {
    super(glueName);
    this.firstPoint = firstPoint;
    this.secondPoint = secondPoint;
    addParent(this.firstPoint);
    addParent(this.secondPoint);
  }

  /**
   * Restores the parents from the "first-point" and "second-point" children that save writes.
   */
  public PointPairLineGlue(final NodeReader reader, final String glueName) throws StorageException {
    super(reader, glueName);
    this.firstPoint = (IPointObject) reader.getChild("first-point").getObject();
    this.secondPoint = (IPointObject) reader.getChild("second-point").getObject();
    addParent(this.firstPoint);
    addParent(this.secondPoint);
  }

  /**
   * Both points get a SMART link to the controlled line's tracker, since either one moving changes
   * the line.
   */
  public void attach(final LineObject controlledObject) {
    super.attach(controlledObject);
    final DependencyTracker lineTracker = controlledObject.getDependencyTracker();
    final DependencyTracker tracker1 = this.firstPoint.getDependencyTracker();
    final DependencyTracker tracker2 = this.secondPoint.getDependencyTracker();
    tracker1.addDependency(DependencyType.SMART, lineTracker);
    tracker2.addDependency(DependencyType.SMART, lineTracker);
  }

  @Override
  public void detach() {
    // Removes the two links attach added, using the current field values that substitute and
    // setParent keep in step with the list.
    final DependencyTracker lineTracker = ((LineObject) getControlledObject()).getDependencyTracker();
    final DependencyTracker tracker1 = this.firstPoint.getDependencyTracker();
    final DependencyTracker tracker2 = this.secondPoint.getDependencyTracker();
    tracker1.removeDependency(DependencyType.SMART, lineTracker);
    tracker2.removeDependency(DependencyType.SMART, lineTracker);
    super.detach();
  }

  /**
   * Any index below 2 is accepted, negatives included, and always maps to IPointObject.
   */
  public Class getParentType(final int i) {
    if (i < 2) {
      return IPointObject.class;
    } else {
      throw new IllegalArgumentException("Index should be < 2 but got " + i);
    }
  }

  /**
   * When labs() of the difference is zero, as with both points at (2, 3), the line is only marked
   * invalid. It keeps its previous origin and tangent, and the early return skips both setters.
   */
  public void validate() {
    final LineObject control = (LineObject) getControlledObject();
    final Vector2D pv = this.firstPoint.getVector();
    Vector2D tv = this.secondPoint.getVector();
    tv = tv.diff(pv);
    if (tv.labs() == 0) {
      control.markInvalid();
      return;
    }
    control.setOrigin(pv);
    control.setTangent(tv);
  }

  public boolean isDepends(final ICanvasObject obj) {
    return this.firstPoint == obj || this.secondPoint == obj 
        || this.firstPoint.doesDependOn(obj) || this.secondPoint.doesDependOn(obj);
  }

  /**
   * Both points must be valid for the line to be derivable.
   */
  public boolean isParentsValid() {
    return this.firstPoint.isValid() && this.secondPoint.isValid();
  }

  /**
   * Movement from either point passes through unchanged.
   */
  public Vector2D transferMovement(final ICanvasObject parent, final Vector2D movement) {
    return movement;
  }

  public boolean substitute(final ICanvasObject oldParent, final ICanvasObject newParent)
      throws ObjectSubstitutionException {
    // Swapping one defining point for the other would leave the line with a single point.
    if (oldParent == this.firstPoint && newParent == this.secondPoint
        || oldParent == this.secondPoint && newParent == this.firstPoint) {
      throw new ObjectSubstitutionException(SketchpadResources
          .getString("error.substitute.line-same-points"));
    }

    // A refused substitution returns false before any field, tracker or parentReplaced call is
    // touched.
    if (!substituteParent(oldParent, newParent)) {
      return false;
    }
    this.firstPoint = (IPointObject) getParentList().get(0);
    this.secondPoint = (IPointObject) getParentList().get(1);
    ((LineObject) getControlledObject()).parentReplaced(oldParent, newParent);
    // The SMART link moves from the replaced parent to the new one, so that the trackers match the
    // refreshed fields.
    final DependencyTracker lineTracker = ((LineObject) getControlledObject()).getDependencyTracker();
    final DependencyTracker tracker1 = newParent.getDependencyTracker();
    oldParent.getDependencyTracker().removeDependency(DependencyType.SMART, lineTracker);
    tracker1.addDependency(DependencyType.SMART, lineTracker);
    return true;
  }

  @Override
  public void setParent(final int i, final ICanvasObject obj) throws ObjectSubstitutionException {
    // The link is moved from the object previously at index i to obj without comparing them; the
    // fields are re-read from the list first.
    final ICanvasObject oldParent = (ICanvasObject) getParentList().get(i);
    super.replaceParentAt(i, obj);
    this.firstPoint = (IPointObject) getParentList().get(0);
    this.secondPoint = (IPointObject) getParentList().get(1);
    final DependencyTracker lineTracker = ((LineObject) getControlledObject()).getDependencyTracker();
    final DependencyTracker oldTracker = oldParent.getDependencyTracker();
    final DependencyTracker newTracker = obj.getDependencyTracker();
    oldTracker.removeDependency(DependencyType.SMART, lineTracker);
    newTracker.addDependency(DependencyType.SMART, lineTracker);
    ((LineObject) getControlledObject()).parentReplaced(oldParent, obj);
  }

  @Override
  public void save(final NodeWriter node) throws StorageException {
    super.save(node);
    node.openChild("first-point").put(this.firstPoint);
    node.openChild("second-point").put(this.secondPoint);
  }

  @Override
  public void attach(final ICanvasObject controlledObject) {
    attach((LineObject) controlledObject);
  }
}
