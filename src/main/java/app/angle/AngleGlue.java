package app.angle;

import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.ParentGlue;

/**
 * Угол по трём точкам: первая точка, вершина, последняя точка.
 * Угол отсчитывается от луча (вершина, первая точка) до луча (вершина, последняя точка);
 * если у угла выбран флаг "меньший угол", берётся меньший из двух углов.
 */
public class AngleGlue extends ParentGlue<AngleObject> {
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
        if (v1.labs() == 0 || v2.labs() == 0) {
            // угол не определён
            angle.markInvalid();
            return;
        }

        double start = v1.phi();
        double end = v2.phi();
        if (angle.isChooseSmaller() && GeometryUtils.normalizeAngle(end - start) > Math.PI) {
            double t = start;
            start = end;
            end = t;
        }

        angle.setCenter(center);
        angle.setStart(start);
        angle.setEnd(end);
    }

    public boolean isParentsValid() {
        return first.isValid() && vertex.isValid() && last.isValid();
    }

    public boolean isDepends(ICanvasObject object) {
        return first == object || vertex == object || last == object
                || first.doesDependOn(object) || vertex.doesDependOn(object) || last.doesDependOn(object);
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D movement) {
        return movement;
    }

    public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) throws ObjectSubstitutionException {
        if (!substituteParent(oldObject, newObject)) {
            return false;
        }
        readParents();
        getControlledObject().parentReplaced(oldObject, newObject);
        return true;
    }

    public void setParent(int parentIndex, ICanvasObject newParent) throws ObjectSubstitutionException {
        ICanvasObject oldParent = getParentList().get(parentIndex);
        super.replaceParentAt(parentIndex, newParent);
        readParents();
        getControlledObject().parentReplaced(oldParent, newParent);
    }

    private void readParents() {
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
