/*
 * Acts as the factory for line-like geometry objects. It registers the type names it handles with
 * its base factory, along with a painter and a label generator, and rebuilds saved objects by
 * dispatching on the stored type attribute. It also hands out a new hit tester for each canvas
 * object and one transformer shared by all instances. Copies of line objects get a fresh uid and
 * take their style from the defaults' line template.
 */
package rus.sketchpad.model.impl.geom.lines;

import java.util.HashSet;
import java.util.Set;

import app.paint.LinePainter;
import app.settings.ConstructionDefaults;
import app.settings.NodeReader;
import app.settings.StorageException;
import app.sketchpad.tool.LineHitTester;
import app.transform.LineTransformer;
import app.transform.ObjectTransformer;
import labels.generator.LabelGenerators;
import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import sketchpad.model.geom.AbstractGeomObjectFactory;

public class LineComponent extends AbstractGeomObjectFactory {
    /**
     * Type names passed to the base factory. Each name a saved object may carry needs a matching
     * branch in load, or loading it ends in the final StorageException.
     */
    private static final Set TYPE_NAMES = new HashSet(10);
    /**
     * Static, so one transformer is shared by every LineComponent and returned by every call to
     * getObjectTransformer.
     */
    private static final ObjectTransformer objectTransformer = new LineTransformer();

    static {
        TYPE_NAMES.add("line");
        TYPE_NAMES.add("line-glue:empty");
        TYPE_NAMES.add("line-glue:two-points");
        TYPE_NAMES.add("line-glue:three-points-bisector");
        TYPE_NAMES.add("line-glue:three-points-n-bisector");
        TYPE_NAMES.add("line-glue:perpendicular");
        TYPE_NAMES.add("line-glue:parallel");
        TYPE_NAMES.add("line-glue:tangent");
        TYPE_NAMES.add("segment-glue:two-points");
        TYPE_NAMES.add("line-glue:fixed-tangent");
        TYPE_NAMES.add("curve-template");
    }

    public LineComponent() {
        super(TYPE_NAMES, "Line", "component-line", new LinePainter(), LabelGenerators.curveUid);
    }

    /**
     * Builds a new hit tester on each call, bound to this factory and the given object; nothing is
     * cached.
     */
    public LineHitTester getController(ICanvasObject object) {
        return new LineHitTester(this, object);
    }

    /**
     * Compares the "type" attribute to each known name in turn. A missing or unknown type, for
     * example "circle", matches no branch and falls through to the StorageException that names it.
     */
    public Object load(NodeReader reader) throws StorageException {
        String type = reader.getAttribute("type");
        if("line".equals(type)) {
            // Only plain lines are given this factory; the glue and template classes are built
            // from the reader alone.
            return new LineObject(this, reader);
        } else if("line-glue:empty".equals(type)) {
            throw new UnsupportedOperationException("Not implemented yet");
        } else if("line-glue:two-points".equals(type)) {
            return new TwoPointsLineGlue(reader);
        } else if("line-glue:three-points-bisector".equals(type)) {
            return new ThreePointsBisectorLineGlue(reader);
        } else if("line-glue:three-points-n-bisector".equals(type)) {
            return new ThreePointsNBisectorLineGlue(reader);
        } else if("segment-glue:two-points".equals(type)) {
            return new TwoPointsSegmentGlue(reader);
        } else if("line-glue:perpendicular".equals(type)) {
            return new PerpendicularLineGlue(reader);
        } else if("line-glue:parallel".equals(type)) {
            return new ParallelLineGlue(reader);
        } else if("line-glue:tangent".equals(type)) {
            return new TangentLineGlue(reader);
        } else if("line-glue:fixed-tangent".equals(type)) {
            return new FixedTangentLineGlue(reader);
        } else if("curve-template".equals(type)) {
            return new CurveTemplate(reader);
        }
        throw new StorageException("Can't load object of type:" + type);
    }

    public ObjectTransformer getObjectTransformer() {
        return objectTransformer;
    }

    /**
     * Requires a LineObject, since any other object fails the cast. The copy keeps only the
     * source's line variant and takes a uid from generateUid with the given checker. The defaults'
     * line template is then applied to it, and the source's other settings are not carried over.
     */
    public IGeomObject copyObject(IGeomObject object, IUIDChecker uidChecker, ConstructionDefaults defaults) {
        LineObject newObject = (LineObject) object;
        String uid = generateUid(uidChecker);
        newObject = new LineObject(this, uid, newObject.getLineVariant(), null, null, false, 0.0);
        defaults.getLineTemplate().setup(newObject);
        return newObject;
    }
}
