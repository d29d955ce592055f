/*
 * Factory for filled polygons and their related stored objects. It declares the type ids it
 * handles, rebuilds each kind from a stored node by the node's "type" attribute, and supplies a
 * hit-testing tool and a shared transformer. Copying makes a new polygon with a fresh uid, set up
 * from the construction defaults' filled template.
 */
package app.polygon;

import java.util.HashSet;
import java.util.Set;

import app.sketchpad.controller.CanvasTool;
import sketchpad.model.geom.AbstractGeomObjectFactory;
import labels.generator.LabelGenerators;
import paint.ParametricGlueBase;
import app.settings.ConstructionDefaults;
import app.settings.NodeReader;
import app.settings.StorageException;
import app.sketchpad.tool.PolygonHitTester;
import app.transform.FilledPolygonTransformer;
import app.transform.ObjectTransformer;
import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.view.styles.FilledStyle;

public class FilledPolygonType extends AbstractGeomObjectFactory {
    /**
     * Every id that load checks appears here; "component-filledpolygon" and "Polygon" are also
     * passed as separate constructor arguments.
     */
    private static final Set supportedTypes4 = new HashSet(10);

    static {
        supportedTypes4.add("component-filledpolygon");
        supportedTypes4.add("filledpolygon");
        supportedTypes4.add("Polygon");
        supportedTypes4.add("filledpolygon-glue:empty");
        supportedTypes4.add("filledpolygon-glue:points");
        supportedTypes4.add("filledpolygon-label-glue");
        supportedTypes4.add("filled-style");
        supportedTypes4.add(FilledTemplate.TYPE_ID);
    }

    public FilledPolygonType() {
        super(supportedTypes4, "Polygon", "component-filledpolygon", new ParametricGlueBase(), LabelGenerators.labelUid);
    }

    public CanvasTool getController(ICanvasObject object) {
        // A new tool on each call, bound to this factory and to the given object.
        PolygonHitTester tool = new PolygonHitTester(this, object);
        return tool;
    }

    public Object load(NodeReader node) throws StorageException {
        // Matching is exact and case-sensitive; any type outside these branches ends in a
        // StorageException that names it, so a null attribute gives "Can't load object of
        // type:null".
        String type = node.getAttribute("type");
        if ("filledpolygon".equals(type)) {
            return new FilledPolygonObject(this, node);
        }
        else if ("filledpolygon-glue:empty".equals(type)) {
            throw new UnsupportedOperationException("Not implemented yet");
        }
        else if ("filledpolygon-glue:points".equals(type)) {
            return new PolygonPointsGlue(node);
        }
        else if ("filled-style".equals(type)) {
            return new FilledStyle(node);
        }
        else if ("filledpolygon-label-glue".equals(type)) {
            return new PolygonLabelGlue(node);
        }
        else if (FilledTemplate.TYPE_ID.equals(type)) {
            return new FilledTemplate(node);
        }
        throw new StorageException("Can't load object of type:" + type);
    }

    /**
     * Static, so one transformer is shared by every instance of this factory.
     */
    private static final ObjectTransformer transformer = new FilledPolygonTransformer();

    public ObjectTransformer getObjectTransformer() {
        return transformer;
    }


    public IGeomObject copyObject(IGeomObject obj, IUIDChecker checker, ConstructionDefaults defaults) {
        // The source object is not read: the copy gets only a fresh uid plus whatever the
        // defaults' filled template sets up, with its style and editable item null until then.
        String uid = generateUid(checker);
        FilledPolygonObject filledPolygon = new FilledPolygonObject(this, uid, null, null);
        FilledTemplate tmpl = defaults.getFilledTemplate();
        tmpl.setup(filledPolygon);
        return filledPolygon;
    }
}
