/*
 * Keeps a label at a fixed screen distance from a point, in the direction given by angle, and
 * saves that offset. Both constructors register the point as the single parent. attach and detach
 * add and remove a presentation dependency of the label on the point. move turns a dragged
 * position back into an angle and a screen distance. validate places the label at getLocation,
 * which converts the distance to model length through the owner's space.
 */
package app.sketchpad.points;

import label.AbstractSpaceListeningGlue;
import label.Label;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelPoint;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.view.Space;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

/**
 * Glue подписи точки: подпись стоит на расстоянии distance (в пикселях экрана)
 * от точки в направлении angle.
 */
public class PointLabelGlue extends AbstractSpaceListeningGlue {
    private IPointObject point;
    /**
     * Default direction is pi/4. The first constructor falls back to it when the hint is unusable,
     * and the reading constructor falls back to it when no angle is stored.
     */
    private double angle = Math.PI / 4;
    private double distance;

    public PointLabelGlue(IPointObject point, Vector2D hint, double distance) {
        super("point-label-glue");
        this.point = point;
        this.distance = distance;
        // подсказка - место, куда поставить подпись; без подсказки подпись справа сверху
        if (hint != null && !Vector2D.ZERO.equals(hint) && point.getVector() != null) {
            // This is the direction from the point to the hint. A hint lying on the point gives
            // zero length, so phi is not taken and the default angle stays.
            Vector2D direction = hint.diff(point.getVector());
            if (direction.labs() != 0)
                angle = direction.phi();
        }
        addParent(point);
    }

    public PointLabelGlue(NodeReader reader) throws StorageException {
        super(reader, "point-label-glue");
        point = (IPointObject) reader.getChild("point").getObject();
        // Angle is optional in stored data; distance has no fallback value.
        angle = reader.getChild("angle").getDoubleOr(angle);
        distance = reader.getChild("distance").getDouble();
        addParent(point);
    }

    @Override
    public void attach(Label label) {
        super.attach(label);
        DependencyTracker labelTracker = label.getDependencyTracker();
        DependencyTracker pointTracker = point.getDependencyTracker();
        // The label's tracker is registered as depending on the point's tracker for presentation;
        // detach removes the same entry.
        labelTracker.addDependency(DependencyType.PRESENTATION, pointTracker);
    }

    @Override
    public void detach() {
        DependencyTracker labelTracker = getControlledObject().getDependencyTracker();
        DependencyTracker pointTracker = point.getDependencyTracker();
        labelTracker.removeDependency(DependencyType.PRESENTATION, pointTracker);
        super.detach();
    }

    /**
     * Example: point at (0,0), label at (3,0) and delta (0,4) give offset (3,4), angle atan2(4,3)
     * and model length 5, stored as its screen size. If the new position falls on the point, angle
     * and distance stay and the returned shift is zero.
     */
    public Vector2D move(Vector2D delta) {
        Vector2D oldLocation = getLocation();
        Vector2D offset = oldLocation.translate(delta).diff(point.getVector());
        if (offset.labs() != 0) {
            angle = offset.phi();
            // расстояние переводим обратно в пиксели экрана
            ModelPoint size = getControlledObject().getOwner().getSpace().sizeToScreen(offset.abs(), offset.abs());
            distance = size.width;
        }
        // Revalidation is requested even when nothing changed.
        invalidateControlled();
        return getLocation().diff(oldLocation);
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
        invalidateControlled();
    }

    /**
     * There is one parent, at index 0, of point type; any other index throws.
     */
    public Class getParentType(int index) {
        if (index == 0)
            return IPointObject.class;
        throw new IllegalArgumentException("Index should be 0, but got " + index);
    }

    public void validate() {
        Label label = getControlledObject();
        Vector2D location = getLocation();
        // A point without a position leaves the label marked invalid, keeping its previous origin
        // and text.
        if (location == null) {
            label.markInvalid();
            return;
        }
        label.setOrigin(location);
        label.setLabel(getParent().getLabel());
    }

    protected Vector2D getLocation() {
        Vector2D base = point.getVector();
        if (base == null) return null;
        Space space = getControlledObject().getOwner().getSpace();
        // Distance is kept in screen pixels and turned into model length on each call, using the
        // owner's current space.
        double length = space.toLocalLength(distance);
        return base.translate(Math.cos(angle) * length, Math.sin(angle) * length);
    }

    public boolean isDepends(ICanvasObject obj) {
        return point == obj || point.doesDependOn(obj);
    }

    public boolean isParentsValid() {
        return point.isValid();
    }

    /**
     * Returns ZERO for any object and movement.
     */
    public Vector2D transferMovement(ICanvasObject obj, Vector2D movement) {
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws ObjectSubstitutionException {
        if (!substituteParent(oldParent, newParent))
            return false;
        // Keeps the point field in step with the parent list, then tells the label which parent
        // was replaced.
        point = (IPointObject) newParent;
        getControlledObject().parentReplaced(oldParent, newParent);
        return true;
    }

    @Override
    public void setParent(int index, ICanvasObject parent) throws ObjectSubstitutionException {
        ICanvasObject oldParent = getParentList().get(index);
        super.replaceParentAt(index, parent);
        // Reads the point back from the parent list after the replacement; index 0 is the only
        // parent.
        point = (IPointObject) getParentList().get(0);
        getControlledObject().parentReplaced(oldParent, parent);
    }

    public ILabelable getParent() {
        return point;
    }

    @Override
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        writer.openChild("point").put(point);
        writer.openChild("angle").putDouble(angle);
        writer.openChild("distance").putDouble(distance);
    }
}
