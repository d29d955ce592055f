/*
 * Glues a label to a filled polygon. The label sits at the polygon's center shifted by a stored
 * offset, and the offset may only change while that point stays inside the polygon outline. attach
 * and detach add and remove a presentation dependency of the label on the polygon. validate places
 * the label and copies its text from the polygon. save writes the polygon and offset under the
 * same child names that the reading constructor loads.
 */
package app.polygon;

import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.util.List;

import label.Label;
import label.LabelGlue;
import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;

import sheet.ParentGlue;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

@Named(name = "/rus/sketchpad/model/impl/decorative/polygon/FilledPolygonLabelGlue.xml")
public class PolygonLabelGlue extends ParentGlue implements LabelGlue {

    private IFilledPolygonObject polygon;
    /**
     * Kept relative to the center so the label follows the polygon when it moves; getLocation adds
     * it to the current center.
     */
    private Vector2D offset = Vector2D.ZERO;   // of the label from the center of the polygon

    public PolygonLabelGlue(IFilledPolygonObject polygon, Vector2D offset) {
        super("filledpolygon-label-glue");
        this.polygon = polygon;
        // The offset is still ZERO here, so move starts from the center and keeps the shift only
        // if the resulting point lies inside the polygon; otherwise the label starts at the
        // center.
        if (offset != null) this.move(offset.diff(this.polygon.getCenter()));
        this.addParent(this.polygon);
    }


    public PolygonLabelGlue(NodeReader node) throws StorageException {
        super(node, "filledpolygon-label-glue");
        polygon = (IFilledPolygonObject) node.getChild("polygon").getObject();
        // Older saved nodes without an offset child fall back to the center.
        offset = (Vector2D) node.getChild("offset").getObjectOr(Vector2D.ZERO);
        addParent(polygon);
    }

    public void attach(Label label) {
        super.attach(label);
        DependencyTracker tracker = label.getDependencyTracker();
        DependencyTracker polygon_tracker = polygon.getDependencyTracker();
        tracker.addDependency(DependencyType.PRESENTATION, polygon_tracker);
    }

    @Override
    public void detach() {
        // Reads the controlled label, so this must run before super.detach.
        DependencyTracker tracker = ((Label) this.getControlledObject()).getDependencyTracker();
        DependencyTracker polygon_tracker = polygon.getDependencyTracker();
        tracker.removeDependency(DependencyType.PRESENTATION, polygon_tracker);
        super.detach();
    }

    public double getDistance() {
        return 0;
    }

    public void setDistance(double distance) {
    }

    public ILabelable getParent() {
        return polygon;
    }

    /**
     * Returns the movement actually applied, either all of v or ZERO, so the caller can tell
     * whether the drag was accepted. Example: center (10,10), offset ZERO, v (3,0) gives a test
     * point of (13,10), and the offset becomes (3,0) only if that point is inside. The points list
     * must not be empty, since index 0 is read.
     */
    public Vector2D move(Vector2D v) {
        Vector2D loc = getLocation().translate(v);
        // The even-odd rule decides insideness, so for self-crossing outlines, regions covered
        // twice count as outside.
        GeneralPath path = new GeneralPath(Path2D.WIND_EVEN_ODD);
        List points = polygon.getPoints();
        Vector2D vector2D = (Vector2D) points.get(0);
        path.moveTo((float) vector2D.x, (float) vector2D.y);
        for (int i = 1; i < points.size(); i++) {
            Vector2D pt = (Vector2D) points.get(i);
            path.lineTo((float) pt.x, (float) pt.y);
        }
        path.closePath();
        if (path.contains(loc.x, loc.y)) {
            invalidateControlled();
            offset = offset.translate(v);
            return v;
        }
        return Vector2D.ZERO;
    }

    public Class getParentType(int index) {
        if (index == 0) return FilledPolygonObject.class;
        throw new IllegalArgumentException("Index can be 0 only");
    }

    /**
     * Rebuilds the same outline as move, because the polygon may have been reshaped since the
     * offset was last accepted.
     */
    public void validate() {
        Label l = (Label) this.getControlledObject();
        Vector2D loc = getLocation();
        List points = polygon.getPoints();
        GeneralPath path = new GeneralPath(Path2D.WIND_EVEN_ODD);
        Vector2D vector2D = (Vector2D) points.get(0);
        path.moveTo((float) vector2D.x, (float) vector2D.y);
        for (int i = 1; i < points.size(); i++) {
            Vector2D pt = (Vector2D) points.get(i);
            path.lineTo((float) pt.x, (float) pt.y);
        }
        path.closePath();

        // a label that left the polygon goes back to its center
        if (!path.contains(loc.x, loc.y)) {
            offset = Vector2D.ZERO;
            // The location is recomputed so the origin uses the reset offset.
            loc = getLocation();
        }
        if (loc == null) {
            l.markInvalid();
        }
        else {
            l.setOrigin(loc);
            l.setLabel(this.getParent().getLabel());
        }
    }

    private Vector2D getLocation() {
        return polygon.getCenter().translate(offset);
    }

    public boolean isDepends(ICanvasObject parent) {
        return parent == polygon || polygon.doesDependOn(parent);
    }

    public boolean isParentsValid() {
        return polygon.isValid();
    }

    /**
     * Moving a parent never drags the label through this glue; the label follows the center
     * through the offset instead.
     */
    public Vector2D transferMovement(ICanvasObject obj, Vector2D delta) {
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject subj, ICanvasObject ref) throws ObjectSubstitutionException {
        if (!this.substituteParent(subj, ref)) return false;
        // The cached field is refreshed from parent slot 0 so that it matches the parent list
        // after the swap; the same is done in setParent.
        polygon = (IFilledPolygonObject) getParentList().get(0);
        ((Label) getControlledObject()).parentReplaced(subj, ref);
        return true;

    }

    @Override
    public void setParent(int index, ICanvasObject substituter) throws ObjectSubstitutionException {
        // Captured before the replacement so the label can be told which parent was swapped out.
        ICanvasObject replaced = (ICanvasObject) getParentList().get(index);
        super.replaceParentAt(index, substituter);
        polygon = (IFilledPolygonObject) getParentList().get(0);
        ((Label) getControlledObject()).parentReplaced(replaced, substituter);
    }

    @Override
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        NodeWriter w = writer.openChild("polygon");
        w.put(polygon);
        writer.openChild("offset").put(offset);
    }

    @Override
    public void attach(ICanvasObject l) {
        // The generic attach casts to Label, so any other canvas object fails with a
        // ClassCastException.
        this.attach((Label) l);
    }
}
