/*
 * Style template for vectors, identified by TYPE_ID. It passes a vector style and an invalid-state
 * item to CanvasObjectTemplate and leaves setup and save to that superclass. VectorType.copyObject
 * applies the defaults' vector template to new copies.
 */
package vectors;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.VectorStyle;

import app.settings.CanvasObjectTemplate;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

@Named(name = "/rus/sketchpad/model/impl/geom/vectors/vector-template.xml")
public class VectorTemplate extends CanvasObjectTemplate {
  public static final String TYPE_ID = "vector-template";

  public VectorTemplate(VectorStyle style, EditableItem invalid) {
    super(style, invalid);
  }

  public VectorTemplate(NodeReader reader) throws StorageException {
    super(reader);
  }

  @Override
  public String getTypeID() {
    return TYPE_ID;
  }

  @Override
  public void setup(ICanvasObject object) {
    super.setup(object);
  }

  @Override
  public void save(NodeWriter writer) throws StorageException {
    super.save(writer);
  }

  @Override
  public void setup(Object _object) {
    // The untyped overload casts and forwards, so an argument that is not an ICanvasObject fails
    // with ClassCastException.
    setup((ICanvasObject) _object);
  }
}
