/*
 * Holds a vector as an origin point plus a direction. Both getters call validate() before
 * returning. The setters mark the object invalid on a null origin, or on a null or zero-length
 * direction, and then invalidate it. A label is attached by giving it a VectorLabelGlue on the
 * side flagged true.
 */
package vectors;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.VectorStyle;

import sketchpad.model.geom.AbstractLabelableGeomObject;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

@Named(name = "/rus/sketchpad/model/impl/geom/vectors/VectorObject.xml")
public class VectorObject extends AbstractLabelableGeomObject implements IVectorObject {
  private Vector2D vector;

  /**
   * The origin starts at zero, while vector stays null until a setter or a loaded node supplies
   * it.
   */
  private Vector2D origin = Vector2D.ZERO;

  public VectorObject(VectorType type, String uid, VectorStyle style, EditableItem invalidStyle) {
    super(type, "vector-object", "Vector", uid, "", style, invalidStyle);
  }

  public VectorObject(VectorType type, NodeReader node) throws StorageException {
    super(type, "vector-object", "Vector", node);
    vector = (Vector2D) node.getChild("vector").getObject();
    origin = (Vector2D) node.getChild("origin").getObject();
  }

  @Override
  public void stickLabel(ILabelObject label, Vector2D locatorWC, double constDist) {
    // Without a locator the label sits at the midpoint (parameter 0.5); otherwise the locator is
    // projected onto the vector to get its parameter.
    if (locatorWC == null)
      label.setGlue(new VectorLabelGlue(this, 0.5, constDist, true));
    else
      label.setGlue(new VectorLabelGlue(this, locatorWC, constDist, true));
  }

  public Vector2D getVector() {
    validate();
    return vector;
  }

  public void setVector(Vector2D vector) {
    this.vector = vector;
    // A zero-length direction is still stored, but the object is flagged invalid before the
    // general invalidation.
    if (vector == null || vector.labs() == 0)
      markInvalid();
    invalidate();
  }

  public Vector2D getOrigin() {
    validate();
    return origin;
  }

  public void setOrigin(Vector2D origin) {
    this.origin = origin;
    if (origin == null)
      markInvalid();
    invalidate();
  }

  public void save(NodeWriter node) throws StorageException {
    super.save(node);
    node.openChild("vector").put(vector);
    node.openChild("origin").put(origin);
  }
}
