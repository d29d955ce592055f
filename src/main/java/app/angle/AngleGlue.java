/*
 * Keeps an angle object tied to three points. The ray from the vertex to the first point gives the
 * start direction, and the ray to the last point gives the end direction. Both constructors
 * register the points as parents in the order first, vertex, last, and getParentType, readParents
 * and save rely on that order. validate recomputes the centre, start and end from the current
 * point positions.
 */
package app.angle;

import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.FixedParentsGlue;

/**
 * Угол по трём точкам: первая точка, вершина, последняя точка.
 * Угол отсчитывается от луча (вершина, первая точка) до луча (вершина, последняя точка);
 * если у угла выбран флаг "меньший угол", берётся меньший из двух углов.
 */
public class AngleGlue extends FixedParentsGlue<AngleObject> {
    private IPointObject first;
    private IPointObject vertex;
    private IPointObject last;

    public AngleGlue(IPointObject first, IPointObject vertex, IPointObject last) {
        super("angle-glue:three-points");
        this.first = first;
        this.vertex = vertex;
        this.last = last;

        addParent(first);
        addParent(vertex);
        addParent(last);
    }

    /**
     * Child names here must match those written by save.
     */
    public AngleGlue(NodeReader reader) throws StorageException {
        super(reader, "angle-glue:three-points");
        first = (IPointObject) reader.getChild("first-point").getObject();
        vertex = (IPointObject) reader.getChild("vertex").getObject();
        last = (IPointObject) reader.getChild("last-point").getObject();

        addParent(first);
        addParent(vertex);
        addParent(last);
    }

    public Class getParentType(int index) {
        if (index < 3) {
            return IPointObject.class;
        }
        throw new IllegalArgumentException("Index should be < 3 but got " + index);
    }

    public void validate() {
        AngleObject angle = getControlledObject();
        Vector2D center = vertex.getVector();
        Vector2D v1 = first.getVector().diff(center);
        Vector2D v2 = last.getVector().diff(center);
        // A point lying on the vertex leaves its ray with no direction. The angle is then marked
        // invalid and returns before any setter, so centre, start and end are left as they were.
        if (v1.labs() == 0 || v2.labs() == 0) {
            // угол не определён
            angle.markInvalid();
            return;
        }

        double start = v1.phi();
        double end = v2.phi();
        // Swapping start and end makes the angle run the other way round. When the normalized
        // sweep from start to end is more than a half turn, the complementary, smaller angle is
        // taken.
        if (angle.isChooseSmaller() && GeometryUtils.normalizeAngle(end - start) > Math.PI) {
            double t = start;
            start = end;
            end = t;
        }

        angle.setCenter(center);
        angle.setStart(start);
        angle.setEnd(end);
    }

    /**
     * Refreshes the three fields from the parent list; index 0 is the first point, 1 the vertex
     * and 2 the last point.
     */
    protected void readParents() {
        first = (IPointObject) getParentList().get(0);
        vertex = (IPointObject) getParentList().get(1);
        last = (IPointObject) getParentList().get(2);
    }

    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        writer.openChild("first-point").put(first);
        writer.openChild("vertex").put(vertex);
        writer.openChild("last-point").put(last);
    }
}
