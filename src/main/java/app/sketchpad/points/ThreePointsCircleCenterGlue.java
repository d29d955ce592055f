/*
 * Places a point at the center of the circle through three parent points, computed in validate
 * from their current positions with GeometryUtils.circumcenter; a null center marks the point
 * invalid. The class extends FixedParentsGlue directly rather than IntersectionGlue, so none of
 * IntersectionGlue's SMART dependency handling applies. The points are kept in the same order in
 * the fields and the parent list, and are saved as the "first-point", "second-point" and
 * "third-point" children.
 */
package app.sketchpad.points;

import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.FixedParentsGlue;

/**
 * Центр окружности, проходящей через три точки.
 */
public class ThreePointsCircleCenterGlue extends FixedParentsGlue<PointObject> {
    private IPointObject firstPoint;
    private IPointObject secondPoint;
    private IPointObject thirdPoint;

    public ThreePointsCircleCenterGlue(IPointObject firstPoint, IPointObject secondPoint, IPointObject thirdPoint) {
        super("point-glue:three-points-circle-center");
        this.firstPoint = firstPoint;
        this.secondPoint = secondPoint;
        this.thirdPoint = thirdPoint;

        addParent(firstPoint);
        addParent(secondPoint);
        addParent(thirdPoint);
    }

    public ThreePointsCircleCenterGlue(NodeReader reader) throws StorageException {
        super(reader, "point-glue:three-points-circle-center");
        firstPoint = (IPointObject) reader.getChild("first-point").getObject();
        secondPoint = (IPointObject) reader.getChild("second-point").getObject();
        thirdPoint = (IPointObject) reader.getChild("third-point").getObject();
        addParent(firstPoint);
        addParent(secondPoint);
        addParent(thirdPoint);
    }

    public Class getParentType(int index) {
        // Indices 0 to 2 are the three points; an index of 3 or more throws.
        if (index < 3) {
            return IPointObject.class;
        }
        throw new IllegalArgumentException("Index should be < 3 but got " + index);
    }

    public void validate() {
        PointObject point = getControlledObject();
        // For (0,0), (2,0) and (0,2) the center is (1,1), at distance sqrt 2 from each point.
        Vector2D center = GeometryUtils.circumcenter(firstPoint.getVector(), secondPoint.getVector(), thirdPoint.getVector());
        if (center == null) {
            // точки на одной прямой
            point.markInvalid();
            return;
        }
        point.setVector(center);
    }

    /**
     * Relies on the parent list holding the points in the order the constructors added them.
     */
    protected void readParents() {
        firstPoint = (IPointObject) getParentList().get(0);
        secondPoint = (IPointObject) getParentList().get(1);
        thirdPoint = (IPointObject) getParentList().get(2);
    }

    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        writer.openChild("first-point").put(firstPoint);
        writer.openChild("second-point").put(secondPoint);
        writer.openChild("third-point").put(thirdPoint);
    }
}
