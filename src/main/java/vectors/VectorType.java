/*
 * Factory for vectors: it registers the type ids that belong to them, rebuilds any of them from a
 * stored node by dispatching on its type attribute, and creates copies. Seven ids are registered,
 * and load handles each one. The ids match the strings the object, glue and template classes pass
 * to their superclass constructors. A single static VectorTransformer is returned for every
 * request.
 */
package vectors;

import app.sketchpad.tool.LineController;

import java.util.HashSet;
import java.util.Set;

import app.paint.VectorPainter;

import app.transform.ObjectTransformer;
import app.transform.VectorTransformer;

import labels.generator.LabelGenerators;

import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.view.styles.VectorStyle;

import sketchpad.model.geom.AbstractGeomObjectFactory;

import app.settings.ConstructionDefaults;
import app.settings.NodeReader;
import app.settings.StorageException;

public class VectorType extends AbstractGeomObjectFactory {
  /**
   * Sized for ten entries; seven are added below.
   */
  private static final Set typeIds = new HashSet(10);
  private static final ObjectTransformer transformer = new VectorTransformer();
  static {
    typeIds.add("vector-object");
    typeIds.add("vector-style");
    typeIds.add("vector-glue:empty");
    typeIds.add("vector-glue:sum");
    typeIds.add("vector-glue:two-points");
    typeIds.add("vector-label-glue");
    typeIds.add(VectorTemplate.TYPE_ID);
  }

  public VectorType() {
    super(typeIds, "Vector", "component-vector", new VectorPainter(), LabelGenerators.curveUid);
  }

  public LineController getController(ICanvasObject object) {
    return new LineController(this, object);
  }

  public Object load(NodeReader node) throws StorageException {
    String type = node.getAttribute("type");
    if ("vector-object".equals(type))
      return new VectorObject(this, node);
    if ("vector-style".equals(type))
      return new VectorStyle(node);
    if ("vector-glue:empty".equals(type))
      return new EmptyVectorGlue(node);
    if ("vector-glue:two-points".equals(type))
      return new TwoPointVectorGlue(node);
    if ("vector-glue:sum".equals(type))
      return new VectorSumGlue(node);
    if ("vector-label-glue".equals(type)) 
      return new VectorLabelGlue(node);    
    if (VectorTemplate.TYPE_ID.equals(type))
      return new VectorTemplate(node);    
    // An unrecognised type fails with a StorageException naming it, instead of returning null.
    throw new StorageException("Can't load object of type:" + type);
  }

  public ObjectTransformer getObjectTransformer() {
    return transformer;
  }

  public IGeomObject copyObject(IGeomObject template, IUIDChecker uidChecker,
          ConstructionDefaults defaults) {
    // Reading the original's origin and vector through its getters runs its validate() first.
    VectorObject original = (VectorObject) template;
    String newId = generateUid(uidChecker);
    VectorObject newObject = new VectorObject(this, newId, null, null);
    // The copy was built with null styles, so its styling comes from the current defaults' vector
    // template rather than from the original.
    defaults.getVectorTemplate().setup(newObject);
    newObject.setOrigin(original.getOrigin());
    newObject.setVector(original.getVector());
    return newObject;
  }
}
