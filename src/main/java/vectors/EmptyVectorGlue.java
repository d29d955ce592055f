/*
 * Keeps a vector object tied to no parent objects, so it moves only when moved directly. move
 * shifts the controlled VectorObject's origin by the offset and leaves its direction alone. The
 * parent queries report no parents, no dependencies and nothing to substitute. Any call that needs
 * a parent index or parent movement throws.
 */
package vectors;

import java.util.Collections;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;

import sheet.Glue;

import app.settings.NodeReader;
import app.settings.StorageException;

public class EmptyVectorGlue extends Glue implements IMovableGlue {
  // Glue without parents: the vector is only moved directly.

  public EmptyVectorGlue() {
    super("vector-glue:empty");
  }

  public EmptyVectorGlue(NodeReader node) throws StorageException {
    super(node, "vector-glue:empty");
  }

  public List getParents() {
    return Collections.EMPTY_LIST;
  }

  public Class getParentType(int idx) {
    throw new IllegalArgumentException("There is no parents here");
  }

  public void validate() {
  }

  public boolean isDepends(ICanvasObject obj) {
    return false;
  }

  public boolean isParentsValid() {
    return true;
  }

  public Vector2D transferMovement(ICanvasObject obj, Vector2D movement) {
    throw new IllegalArgumentException("There is no parents here");
  }

  public boolean substitute(ICanvasObject moveObj, ICanvasObject to) throws ObjectSubstitutionException {
    return false;
  }

  /**
   * Casts the controlled object to VectorObject. For example, origin (1,2) moved by (3,0) becomes
   * (4,2), and the whole (3,0) is returned as applied.
   */
  public Vector2D move(Vector2D movePoint) {
    Vector2D old = ((VectorObject) getControlledObject()).getOrigin();
    ((VectorObject) getControlledObject()).setOrigin(old.translate(movePoint));
    return movePoint;
  }
}
