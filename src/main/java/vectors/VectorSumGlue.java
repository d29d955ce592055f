/*
 * Computes a vector object's direction as the weighted sum of its parent vectors. Parents and
 * factors are parallel lists: each addVector call appends one parent and its factor, and validate
 * pairs them by index, so the two lists must keep equal length. The glue sets the origin only in
 * move, never from the parents. Loading restores both lists from named children in saved order.
 */
package vectors;

import java.util.ArrayList;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;

import sheet.ParentGlue;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public class VectorSumGlue extends ParentGlue implements IMovableGlue {

  /**
   * Holds boxed Double weights, where entry i applies to parent i. addVector uses 1.0 and
   * subtractVector uses -1.0.
   */
  private final ArrayList factors;

  public VectorSumGlue() {
    super("vector-glue:sum", false);
    factors = new ArrayList();
  }

  public VectorSumGlue(NodeReader node) throws StorageException {
    super(node, "vector-glue:sum", false);
    factors = new ArrayList();
    // Parents go through addParent so that they are registered the same way as with addVector.
    // Factors are appended raw and are not validated against the parent count.
    List<ICanvasObject> list = (List) node.getChild("parents").getObject();
    for (ICanvasObject o : list) {
      addParent(o);
    }
    List factorList = (List)node.getChild("factors").getObject();
    factors.addAll(factorList);
  }

  public Class getParentType(int idx) {
    if (idx < getParentList().size())
      return IVectorObject.class;
    throw new IllegalArgumentException("Index " + idx
            + " is more then allowed:" + getParentList().size());
  }

  public void addVector(IVectorObject _vector) {
    addVector(_vector, 1.0);
  }

  public void subtractVector(IVectorObject _vector) {
    addVector(_vector, -1.0);
  }

  public void addVector(IVectorObject _vector, double factor) {
    addParent(_vector);
    factors.add(factor);
    invalidateControlled();
  }

  /**
   * For example, parents (1,2) with weight 1 and (3,1) with weight -1 give (-2,1). With no parents
   * the sum is the zero vector, which setVector marks invalid.
   */
  public void validate() {
    int i = 0;
    double x = 0, y = 0;
    for (ICanvasObject object : (List<ICanvasObject>) parents) {
      IVectorObject iv = (IVectorObject) object;
      Vector2D v = iv.getVector();
      double factor = (Double) factors.get(i);
      x += v.x * factor;
      y += v.y * factor;
      i++;
    }
    ((VectorObject) getControlledObject()).setVector(new Vector2D(x, y));
  }

  public boolean isDepends(ICanvasObject obj) {
    for (ICanvasObject object : (List<ICanvasObject>) parents)
      if (object == obj || object.doesDependOn(obj))
        return true;
    return false;
  }

  public boolean isParentsValid() {
    for (ICanvasObject object : (List<ICanvasObject>) parents)
      if (!object.isValid())
        return false;
    return true;
  }

  /**
   * Parent movement is not passed on; the sum depends only on the parent directions.
   */
  public Vector2D transferMovement(ICanvasObject obj, Vector2D movement) {
    return Vector2D.ZERO;
  }

  public Vector2D move(Vector2D movePoint) {
    Vector2D old = ((VectorObject) getControlledObject()).getOrigin();
    ((VectorObject) getControlledObject()).setOrigin(old.translate(movePoint));
    return movePoint;
  }

  public boolean substitute(ICanvasObject replaceObj, ICanvasObject with) throws ObjectSubstitutionException {
    throw new UnsupportedOperationException("Deprecated method");
  }

  public void setParent(int idx, ICanvasObject object) throws ObjectSubstitutionException {
    // The factors list is not touched, so the weight at index idx stays with whatever parent now
    // fills that slot.
    super.setParent(idx, object);
  }

  public void save(NodeWriter node) throws StorageException {
    super.save(node);
    node.openChild("parents").put(parents);
    node.openChild("factors").put(factors);
  }
}
