/*
 * Derives a vector object from two point parents: the origin is the first point and the direction
 * is the second minus the first. The two point fields mirror entries 0 and 1 of the parent list,
 * so after any parent replacement both are re-read from that list. The stored form keeps both
 * points under named children. On load they are registered as parents in the same order as the
 * direct constructor.
 */
package vectors;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;

import sheet.ParentGlue;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public class TwoPointVectorGlue extends ParentGlue {
  protected IPointObject firstPoint;

  protected IPointObject secondPoint;

  public TwoPointVectorGlue(IPointObject first, IPointObject second) {
    super("vector-glue:two-points");
    this.firstPoint = first;
    this.secondPoint = second;
    // Order matters: the first point becomes parent 0 and the second parent 1, which substitute
    // and setParent rely on when refreshing the fields.
    addParent(this.firstPoint);
    addParent(this.secondPoint);
  }

  public TwoPointVectorGlue(NodeReader node) throws StorageException {
    super(node, "vector-glue:two-points");
    firstPoint = (IPointObject) node.getChild("first-point").getObject();
    secondPoint = (IPointObject) node.getChild("second-point").getObject();
    addParent(this.firstPoint);
    addParent(this.secondPoint);
  }

  public Class getParentType(int idx) {
    if (idx < 2)
      return IPointObject.class;
    throw new IllegalArgumentException("Index should be < 2 but got " + idx);
  }

  /**
   * For example, first (1,1) and second (4,5) give origin (1,1) and vector (3,4). Coincident
   * points give a zero-length vector, so the line is marked invalid and keeps its previous origin
   * and vector.
   */
  public void validate() {
    VectorObject line = (VectorObject) getControlledObject();
    Vector2D origin = firstPoint.getVector();
    Vector2D vector = secondPoint.getVector().diff(origin);
    if (vector.labs() == 0D) {
      line.markInvalid();
      return;
    }
    line.setOrigin(origin);
    line.setVector(vector);
  }

  public boolean isDepends(ICanvasObject obj) {
    return firstPoint == obj || secondPoint == obj
            || firstPoint.doesDependOn(obj) || secondPoint.doesDependOn(obj);
  }

  public boolean isParentsValid() {
    return firstPoint.isValid() && secondPoint.isValid();
  }

  /**
   * Moving a parent point passes the same offset on unchanged.
   */
  public Vector2D transferMovement(ICanvasObject obj, Vector2D movement) {
    return movement;
  }

  public boolean substitute(ICanvasObject moveObj, ICanvasObject to) throws ObjectSubstitutionException {
    // Replacing one endpoint by the other would collapse the vector to zero length, so it raises
    // an exception instead of returning false.
    if (moveObj == firstPoint && to == secondPoint || moveObj == secondPoint
            && to == firstPoint)
      throw new ObjectSubstitutionException(SketchpadResources
              .getString("error.substitute.line-same-points"));
    // When substituteParent returns false, the fields and the controlled vector are left
    // untouched.
    if (!substituteParent(moveObj, to))
      return false;
    firstPoint = (IPointObject) getParentList().get(0);
    secondPoint = (IPointObject) getParentList().get(1);
    ((VectorObject) getControlledObject()).parentReplaced(moveObj, to);
    return true;
  }

  public void setParent(int idx, ICanvasObject object) throws ObjectSubstitutionException {
    // The old parent is captured before replacement so the controlled vector can be told which
    // object it lost.
    ICanvasObject oldParent = (ICanvasObject) getParentList().get(idx);
    super.replaceParentAt(idx, object);
    firstPoint = (IPointObject) getParentList().get(0);
    secondPoint = (IPointObject) getParentList().get(1);
    ((VectorObject) getControlledObject()).parentReplaced(oldParent, object);
  }

  public void save(NodeWriter node) throws StorageException {
    super.save(node);
    node.openChild("first-point").put(firstPoint);
    node.openChild("second-point").put(secondPoint);
  }
}
