/*
 * Controls a free point. It has no parents, so validate only checks that the point has a position,
 * and the point is moved or edited through this glue. move, setX and setY each replace the point's
 * vector, and setX and setY keep the other coordinate. The parent-related methods report no
 * parents and no dependency, or throw.
 */
package app.sketchpad.points;

import java.util.Collections;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;

import sheet.Glue;

import app.settings.NodeReader;
import app.settings.StorageException;

/**
 * Glue свободной точки: родителей нет, положение хранит сама точка, точку можно двигать.
 */
public class BoundGlue extends Glue implements IMovableGlue {

    public BoundGlue() {
        super("point-glue:bound");
    }

    public BoundGlue(NodeReader reader) throws StorageException {
        super(reader, "point-glue:bound");
    }

    public List getParents() {
        // Shared immutable empty list, so no parents can be added through it.
        return Collections.EMPTY_LIST;
    }

    public Class getParentType(int index) {
        throw new IllegalArgumentException("There is no parents here");
    }

    public void validate() {
        PointObject point = (PointObject) getControlledObject();
        if (point.getVector() == null)
            point.markInvalid();
    }

    public boolean isDepends(ICanvasObject object) {
        return false;
    }

    public boolean isParentsValid() {
        return true;
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D movement) {
        // A parentless point has no parent movement to pass on.
        throw new IllegalArgumentException("There is no parents here");
    }

    public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) throws ObjectSubstitutionException {
        // Nothing to substitute, so no replacement is ever reported.
        return false;
    }

    /**
     * The whole delta is applied to the point, so it is returned as the movement actually made.
     */
    public Vector2D move(Vector2D delta) {
        PointObject point = (PointObject) getControlledObject();
        point.setVector(point.getVector().translate(delta));
        return delta;
    }

    public double getX() {
        return ((PointObject) getControlledObject()).getVector().x;
    }

    public void setX(double x) {
        PointObject point = (PointObject) getControlledObject();
        point.setVector(new Vector2D(x, point.getVector().y));
    }

    public double getY() {
        return ((PointObject) getControlledObject()).getVector().y;
    }

    public void setY(double y) {
        PointObject point = (PointObject) getControlledObject();
        point.setVector(new Vector2D(point.getVector().x, y));
    }
}
