/*
 * Keeps a controlled LineObject parallel to a parent line and passing through a parent point.
 * validate copies the parent line's tangent and the point's position onto it. The parents live in
 * the ParentGlue list, line at index 0 and point at index 1, and are mirrored in the two fields,
 * which substitute and setParent re-read from the list after every change. Only the point's
 * dependency tracker is linked to the controlled line. That SMART link is added in attach, removed
 * in detach, and moved to the new point whenever the point parent is replaced.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import sheet.ParentGlue;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public class ParallelLineGlue extends ParentGlue {
  protected IPointObject point;
  protected ILineObject line;

  /**
   * The order line then point fixes the indices that getParentType, substitute and setParent
   * assume.
   */
  public ParallelLineGlue(final ILineObject line, final IPointObject point) {
    super("line-glue:parallel");
    this.point = point;
    this.line = line;
    addParent(line);
    addParent(point);
  }

  /**
   * Reads the same "line" and "point" child keys that save writes and registers the parents in the
   * same order as the other constructor.
   */
  public ParallelLineGlue(final NodeReader reader) throws StorageException {
    super(reader, "line-glue:parallel");
    this.line = (ILineObject) reader.getChild("line").getObject();
    this.point = (IPointObject) reader.getChild("point").getObject();
    addParent(this.line);
    addParent(this.point);
  }

  /**
   * Links the point's tracker to the controlled line's tracker with a SMART dependency; the parent
   * line's tracker gets no link here.
   */
  public void attach(final LineObject controlledObject) {
    super.attach(controlledObject);
    final DependencyTracker lineTracker = controlledObject.getDependencyTracker();
    final DependencyTracker pointTracker = this.point.getDependencyTracker();
    pointTracker.addDependency(DependencyType.SMART, lineTracker);
  }

  @Override
  public void detach() {
    // Removes the same link attach added, from whatever point the field now holds; substitute and
    // setParent keep that field on the linked point.
    final DependencyTracker lineTracker = ((LineObject) getControlledObject()).getDependencyTracker();
    final DependencyTracker pointTracker = this.point.getDependencyTracker();
    pointTracker.removeDependency(DependencyType.SMART, lineTracker);
    super.detach();
  }

  public Class getParentType(final int index) {
    if (index == 0) {
      return ILineObject.class;
    } else if (index == 1) {
      return IPointObject.class;
    } else {
      throw new IllegalArgumentException("Index should be < 2 but got " + index);
    }
  }

  /**
   * Example: a parent line with tangent (2, 1) and a point at (0, 5) give a controlled line
   * through (0, 5) with tangent (2, 1).
   */
  public void validate() {
    final LineObject control = (LineObject) getControlledObject();
    control.setTangent(this.line.tangent());
    control.setOrigin(this.point.getVector());
  }

  public boolean isDepends(final ICanvasObject obj) {
    return this.point == obj || this.line == obj || this.point.doesDependOn(obj)
        || this.line.doesDependOn(obj);
  }

  public boolean isParentsValid() {
    return this.point.isValid() && this.line.isValid();
  }

  /**
   * Movement that comes from the parent line is dropped as ZERO; movement from any other object,
   * such as the point, passes through unchanged.
   */
  public Vector2D transferMovement(final ICanvasObject obj, final Vector2D movement) {
    if (obj.equals(this.line)) {
      return Vector2D.ZERO;
    } else {
      return movement;
    }
  }

  /**
   * The old point is read before substituteParent changes the list, so the SMART link can be moved
   * to the new point afterwards. If only the line is replaced, oldPoint equals newPoint and the
   * trackers are left alone. When substituteParent returns false, nothing else changes.
   */
  public boolean substitute(final ICanvasObject oldParent, final ICanvasObject newParent)
      throws ObjectSubstitutionException {
    final IPointObject oldPoint = (IPointObject) getParentList().get(1);
    if (!substituteParent(oldParent, newParent)) {
      return false;
    }
    this.line = (ILineObject) getParentList().get(0);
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
    // Same bookkeeping by index: only index 1 moves the SMART link, and only when a different
    // object is stored there.
    final ICanvasObject oldParent = (ICanvasObject) getParentList().get(i);
    super.replaceParentAt(i, obj);
    this.line = (ILineObject) getParentList().get(0);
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
    node.openChild("line").put(this.line);
    node.openChild("point").put(this.point);
  }

  /**
   * The cast means a controlled object that is not a LineObject fails with ClassCastException.
   */
  @Override
  public void attach(final ICanvasObject controlledObject) {
    attach((LineObject) controlledObject);
  }
}
