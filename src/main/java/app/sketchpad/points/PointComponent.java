/*
 * Factory for points and the objects stored with them: styles, label glue, position glues and the
 * point template. The same nineteen type identifiers appear in TYPE_NAMES, which goes to the
 * superclass constructor, and in the if-chain of load, which picks a reader constructor from the
 * node's "type" attribute. A type listed in the set but missing from load fails there with
 * StorageException. The factory also hands out a PointTool controller, one PointTransformer shared
 * by every instance, and fresh points for copies.
 */
package app.sketchpad.points;

import java.util.HashSet;
import java.util.Set;

import app.glue3.ParallelogramVerticesGlue;
import app.glue3.Rectangle2VerticesGlue;
import app.glue3.RegularPolygonVerticesGlue;
import app.glue3.SquareVerticesGlue;
import app.paint.PointPainter;
import app.settings.ConstructionDefaults;
import app.settings.NodeReader;
import app.settings.StorageException;
import app.sketchpad.tool.PointTool;
import app.transform.ObjectTransformer;
import app.transform.PointTransformer;
import labels.generator.LabelGenerators;
import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.view.styles.PointStyle;
import sketchpad.model.geom.AbstractGeomObjectFactory;

public class PointComponent extends AbstractGeomObjectFactory {
    /**
     * An initial capacity of 20 holds the nineteen identifiers added below.
     */
    private static final Set TYPE_NAMES = new HashSet(20);
    /**
     * Static, so one transformer instance serves every component and is the one
     * getObjectTransformer returns.
     */
    private static final ObjectTransformer objectTransformer = new PointTransformer();

    static {
        TYPE_NAMES.add("point");
        TYPE_NAMES.add("point-style");
        TYPE_NAMES.add("point-label-glue");
        TYPE_NAMES.add("point-glue:bound");
        TYPE_NAMES.add("point-glue:middle");
        TYPE_NAMES.add("point-glue:curve");
        TYPE_NAMES.add("point-glue:curve-fixed");
        TYPE_NAMES.add("point-glue:arcs-intersection");
        TYPE_NAMES.add("point-glue:locuses-intersection");
        TYPE_NAMES.add("point-glue:lines-intersection");
        TYPE_NAMES.add("point-glue:curve-line-intersection");
        TYPE_NAMES.add("point-glue:curves-intersection");
        TYPE_NAMES.add("point-glue:center-of-inertia");
        TYPE_NAMES.add("point-glue:three-points-circle-center");
        TYPE_NAMES.add(ParallelogramVerticesGlue.TYPE_ID);
        TYPE_NAMES.add(Rectangle2VerticesGlue.TYPE_ID);
        TYPE_NAMES.add(RegularPolygonVerticesGlue.TYPE_ID);
        TYPE_NAMES.add(SquareVerticesGlue.TYPE_ID);
        TYPE_NAMES.add(PointTemplateGlue.TYPE_ID);
    }

    public PointComponent() {
        // Passes the type set, the names, a PointPainter and the point uid label generator to the
        // AbstractGeomObjectFactory constructor.
        super(TYPE_NAMES, "Point", "component-point", new PointPainter(), LabelGenerators.pointUid);
    }

    /**
     * The cast means any object other than a PointObject throws ClassCastException.
     */
    public PointTool getController(ICanvasObject object) {
        return new PointTool(this, (PointObject) object);
    }

    public Object load(NodeReader reader) throws StorageException {
        // Each comparison puts the literal or constant first, so a missing type attribute (null)
        // matches no branch and ends in the StorageException, whose message then ends in "null".
        String type = reader.getAttribute("type");
        if ("point".equals(type)) {
            return new PointObject(this, reader);
        } else if ("point-style".equals(type)) {
            return new PointStyle(reader);
        } else if ("point-label-glue".equals(type)) {
            return new PointLabelGlue(reader);
        } else if ("point-glue:bound".equals(type)) {
            return new BoundGlue(reader);
        } else if ("point-glue:middle".equals(type)) {
            return new MiddlePointGlue(reader);
        } else if ("point-glue:curve".equals(type)) {
            return new CurvePointGlue(reader);
        } else if ("point-glue:curve-fixed".equals(type)) {
            return new FixedCurvePointGlue(reader);
        } else if ("point-glue:arcs-intersection".equals(type)) {
            return new ArcsIntersectionGlue(reader);
        } else if ("point-glue:locuses-intersection".equals(type)) {
            return new LocusesIntersectionGlue(reader);
        } else if ("point-glue:lines-intersection".equals(type)) {
            return new LinesIntersectionGlue(reader);
        } else if ("point-glue:curve-line-intersection".equals(type)) {
            return new CurveLineIntersectionGlue(reader);
        } else if ("point-glue:curves-intersection".equals(type)) {
            return new CurvesIntersectionGlue(reader);
        } else if ("point-glue:center-of-inertia".equals(type)) {
            return new CenterOfInertiaGlue(reader);
        } else if ("point-glue:three-points-circle-center".equals(type)) {
            return new ThreePointsCircleCenterGlue(reader);
        } else if (ParallelogramVerticesGlue.TYPE_ID.equals(type)) {
            return new ParallelogramVerticesGlue(reader);
        } else if (Rectangle2VerticesGlue.TYPE_ID.equals(type)) {
            return new Rectangle2VerticesGlue(reader);
        } else if (RegularPolygonVerticesGlue.TYPE_ID.equals(type)) {
            return new RegularPolygonVerticesGlue(reader);
        } else if (SquareVerticesGlue.TYPE_ID.equals(type)) {
            return new SquareVerticesGlue(reader);
        } else if (PointTemplateGlue.TYPE_ID.equals(type)) {
            return new PointTemplateGlue(reader);
        }
        throw new StorageException("Can't load object of type:" + type);
    }

    public ObjectTransformer getObjectTransformer() {
        return objectTransformer;
    }

    public IGeomObject copyObject(IGeomObject object, IUIDChecker uidChecker, ConstructionDefaults defaults) {
        // The source object is not read: the copy gets a fresh uid from uidChecker and starts with
        // no style, restriction or position, and then the default point template's setup is
        // applied to it.
        String uid = generateUid(uidChecker);
        PointObject newObject = new PointObject(this, uid, null, null, null);
        defaults.getPointTemplate().setup(newObject);
        return newObject;
    }
}
