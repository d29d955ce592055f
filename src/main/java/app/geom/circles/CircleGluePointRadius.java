/*
 * Keeps a circle whose center follows a point parent and whose radius equals the length of a line
 * parent, and recomputes both in validate. Parents are registered as center first and segment
 * second, so index 0 is always the point and index 1 the line. getParentType, substitute and
 * setParent rely on that order, and the last two refresh the cached fields from the parent list.
 * Only movement of the center reaches the circle.
 */
package app.geom.circles;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;

import sheet.ParentGlue;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

/**
 * Класс для хранения алгоритма построения круга по центру и длине отрезка,
 * его пересчета.
 */

public class CircleGluePointRadius extends ParentGlue {

  private IPointObject center;
  private ILineObject segment;

  /**
   * The parents are added in the fixed order point, line, and index-based reads of getParentList
   * depend on that order.
   */
  public CircleGluePointRadius(IPointObject center, ILineObject segment) {
    super("circle-glue:point-radius");
    this.center = center;
    this.segment = segment;
    addParent(this.center);
    addParent(segment);
  }

  /**
   * Restores both parents from the "center-point" and "otrezok" child nodes that save writes, then
   * registers them in the same order as the other constructor.
   */
  public CircleGluePointRadius(NodeReader reader) throws StorageException {
    super(reader, "circle-glue:point-radius");
    center = (IPointObject) reader.getChild("center-point").getObject();
    segment = (ILineObject) reader.getChild("otrezok").getObject();
    addParent(center);
    addParent(segment);
  }

  public Class getParentType(int idx) {
    if (idx == 0) return IPointObject.class;
    else if (idx == 1) return ILineObject.class;
    else {
      throw new IllegalArgumentException("Index should be < 2 but got " + idx);
    }
  }

  public void validate() {
    CircleObject circle = (CircleObject) getControlledObject();
    Vector2D center = this.center.getVector();
    // The radius is the distance between the line's ends at parameters 0 and 1; for example, ends
    // (0,0) and (3,4) give a radius of 5.
    Vector2D diff = segment.toCoordinate(0.0).diff(segment.toCoordinate(1.0));
    double rst = diff.abs();
    // A zero-length segment cannot define a circle, so the circle is only marked invalid and keeps
    // its previous center and radius.
    if (rst == 0.0) {
      circle.markInvalid();
      return;
    }
    circle.setCenter(center);
    circle.setRadius(rst);
  }

  public boolean isDepends(ICanvasObject object) {
    // The circle depends on an object when that object is one of the parents, either by identity
    // or through the parents' own dependencies.
    return center == object || segment == object || center.doesDependOn(object) || segment.doesDependOn(object);
  }

  public boolean isParentsValid() {
    return center.isValid() && segment.isValid();
  }

  /**
   * Dragging the segment leaves the circle in place; only center movement is passed on, unchanged.
   */
  public Vector2D transferMovement(ICanvasObject parent, Vector2D movement) {
    if (parent == center) {
      return movement;
    } else {
      return Vector2D.ZERO;
    }
  }

  public boolean substitute(ICanvasObject replacedObject, ICanvasObject replaceWith) throws ObjectSubstitutionException {
    // Once the base class has swapped the parent in its list, the cached fields are re-read by
    // index so they stay in step with it.
    if (!substituteParent(replacedObject, replaceWith)) return false;
    this.center = (IPointObject) getParentList().get(0);
    this.segment = (ILineObject) getParentList().get(1);
    ((CircleObject) getControlledObject()).parentReplaced(replacedObject, replaceWith);
    return true;
  }

  @Override
  public void setParent(int idx, ICanvasObject object) throws ObjectSubstitutionException {
    // The old parent is captured before replacement so the circle can be told which object was
    // swapped for which.
    ICanvasObject replacedObject = (ICanvasObject) getParentList().get(idx);
    super.replaceParentAt(idx, object);
    this.center = (IPointObject) getParentList().get(0);
    this.segment = (ILineObject) getParentList().get(1);
    ((CircleObject) getControlledObject()).parentReplaced(replacedObject, object);
  }

  @Override
  public void save(NodeWriter writer) throws StorageException {
    super.save(writer);
    writer.openChild("center-point").put(center);
    writer.openChild("otrezok").put(segment);
  }
}
