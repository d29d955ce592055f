/*
 * Builds a circle from a center point and a point on the circle, with the radius equal to their
 * distance. Parents sit at index 0 (center) and index 1 (radius point) and are mirrored in two
 * fields, which every replacement path re-reads from the parent list. The radius point also holds
 * a SMART dependency on the circle's dependency tracker, and the center never gets one. attach
 * adds this link and detach removes it. setParent and substitute move it when the radius point
 * changes.
 */
package app.geom.circles;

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

/**
 * Класс для хранения алгоритма построения круга по центру и точке,
 * его пересчета.
 */

public class CircleGlueTwoPoints extends ParentGlue {

  /**
   * центр будущей окружности
   */
  protected IPointObject center;

  /**
   * задает радиус
   */
  protected IPointObject radiusPoint;

  /**
   * The order of the addParent calls fixes center at index 0 and radius point at index 1.
   */
  public CircleGlueTwoPoints(IPointObject center, IPointObject radiusPoint) {
    super("circle-glue:two-points");
    this.center = center;
    this.radiusPoint = radiusPoint;
    addParent(this.center);
    addParent(radiusPoint);
  }

  /**
   * Reads the two points back from the child nodes that save writes and registers them in the same
   * order as the other constructor.
   */
  public CircleGlueTwoPoints(NodeReader reader) throws StorageException {
    super(reader, "circle-glue:two-points");
    center = (IPointObject) reader.getChild("center-point").getObject();
    radiusPoint = (IPointObject) reader.getChild("radius-point").getObject();
    addParent(center);
    addParent(radiusPoint);
  }

  /**
   * After the base class binds the circle, the circle's tracker is registered as a SMART
   * dependency in the radius point's tracker.
   */
  public void attach(CircleObject controlledObject) {
    super.attach(controlledObject);
    DependencyTracker tracker = controlledObject.getDependencyTracker();
    radiusPoint.getDependencyTracker().addDependency(DependencyType.SMART, tracker);
  }

  @Override
  public void detach() {
    // The SMART link is removed using the circle fetched before super.detach runs, mirroring
    // attach in reverse order.
    CircleObject controlledObject = (CircleObject) getControlledObject();
    DependencyTracker tracker = controlledObject.getDependencyTracker();
    radiusPoint.getDependencyTracker().removeDependency(DependencyType.SMART, tracker);
    super.detach();
  }

  public Class getParentType(int idx) {
    // Both slots hold points, so any index below 2 returns IPointObject.
    if (idx < 2) {
      return IPointObject.class;
    } else {
      throw new IllegalArgumentException("Index should be < 2 but got " + idx);
    }
  }

  public void validate() {
    CircleObject setCenterTo = (CircleObject) getControlledObject();
    Vector2D center = this.center.getVector();
    Vector2D diff = radiusPoint.getVector().diff(center);
    // The center is set even when the radius collapses. For example, center (1,1) and radius point
    // (4,5) give radius 5, while coinciding points mark the circle invalid.
    setCenterTo.setCenter(center);
    double rst = diff.abs();
    if (rst > 0) {
      setCenterTo.setRadius(rst);
    } else {
      setCenterTo.markInvalid();
    }
  }

  public boolean isDepends(ICanvasObject object) {
    return center == object || radiusPoint == object || center.doesDependOn(object) || radiusPoint.doesDependOn(object);
  }

  public boolean isParentsValid() {
    return center.isValid() && radiusPoint.isValid();
  }

  public Vector2D transferMovement(ICanvasObject parent, Vector2D movement) {
    // Moving either point moves the circle by the same vector.
    return movement;
  }

  @Override
  public void setParent(int idx, ICanvasObject object) throws ObjectSubstitutionException {
    ICanvasObject replaceWith = object;
    // The previous parent is read before replacement so its SMART link can be dropped and the
    // circle notified.
    ICanvasObject replacedObject = (ICanvasObject) getParentList().get(idx);
    super.replaceParentAt(idx, object);
    this.center = (IPointObject) getParentList().get(0);
    this.radiusPoint = (IPointObject) getParentList().get(1);
    // Only slot 1 carries the SMART link, so the link moves to the new object only when the radius
    // point is actually replaced by a different object. Replacing the center leaves the link
    // alone.
    if (idx == 1 && replacedObject != replaceWith) {
      DependencyTracker tracker = ((CircleObject) getControlledObject()).getDependencyTracker();
      DependencyTracker oldParentDependencies = replacedObject.getDependencyTracker();
      DependencyTracker newParentDependencies = replaceWith.getDependencyTracker();
      oldParentDependencies.removeDependency(DependencyType.SMART, tracker);
      newParentDependencies.addDependency(DependencyType.SMART, tracker);
    }
    ((CircleObject) getControlledObject()).parentReplaced(replacedObject, replaceWith);
  }

  public boolean substitute(ICanvasObject replacedObject, ICanvasObject replaceWith) throws ObjectSubstitutionException {
    // The radius point is remembered before substitution so it can be compared by identity
    // afterwards.
    IPointObject oldRadiusPoint = radiusPoint;
    // Putting the center in place of the radius point, or the reverse, would make both parents the
    // same point with zero radius. So it is refused with an exception before any state changes.
    if ((replacedObject == center && replaceWith == radiusPoint) ||
        (replacedObject == radiusPoint && replaceWith == center))
      throw new ObjectSubstitutionException(
          SketchpadResources.getString("error.substitute.circle-same-points"));
    // When the base class does not substitute, nothing is changed and false is returned.
    if (!substituteParent(replacedObject, replaceWith)) return false;
    this.center = (IPointObject) getParentList().get(0);
    this.radiusPoint = (IPointObject) getParentList().get(1);
    IPointObject newRadiusPoint = radiusPoint;
    ((CircleObject) getControlledObject()).parentReplaced(replacedObject, replaceWith);
    // The SMART link follows the radius point only when substitution actually changed it.
    if (oldRadiusPoint != newRadiusPoint) {
      DependencyTracker tracker = ((CircleObject) getControlledObject()).getDependencyTracker();
      DependencyTracker oldParentDependencies = oldRadiusPoint.getDependencyTracker();
      DependencyTracker newParentDependencies = newRadiusPoint.getDependencyTracker();
      oldParentDependencies.removeDependency(DependencyType.SMART, tracker);
      newParentDependencies.addDependency(DependencyType.SMART, tracker);
    }
    return true;
  }

  @Override
  public void save(NodeWriter writer) throws StorageException {
    super.save(writer);
    writer.openChild("center-point").put(center);
    writer.openChild("radius-point").put(radiusPoint);
  }

  /**
   * The object must be a CircleObject; the cast routes to the overload that also adds the SMART
   * link.
   */
  @Override
  public void attach(ICanvasObject object) {
    attach((CircleObject) object);
  }
}
