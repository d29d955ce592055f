/*
 * Filled polygon shape that keeps its vertices as an owned list of Vector2D, refreshed through
 * setPoints and stored under a "points" child node. Its center is the plain average of the
 * vertices, which the label glue uses to place labels.
 */
package app.polygon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.FilledStyle;

import sketchpad.model.geom.AbstractLabelableGeomObject;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

@Named(name = "/rus/sketchpad/model/impl/decorative/polygon/FilledPolygonObject.xml")
public class FilledPolygonObject extends AbstractLabelableGeomObject implements IFilledPolygonObject {

    /**
     * Final, so setPoints replaces the contents in place, and anyone holding the list from
     * getPoints sees the same live list.
     */
    private final List points;

    public FilledPolygonObject(FilledPolygonType type, String uid, FilledStyle style, EditableItem editableItem) {
        super(type, "filledpolygon", "Polygon", uid, "", style, editableItem);
        this.points = new ArrayList();
    }


    public FilledPolygonObject(FilledPolygonType type, NodeReader node) throws StorageException {
        super(type, "filledpolygon", "Polygon", node);
        NodeReader points_node = node.getChild("points");
        // Read from the "points" child that save writes, so the two names must match.
        points = (List) points_node.getObject();
    }

    /**
     * This is a vertex average, not an area centroid: (0,0), (4,0), (4,2) gives (8/3, 2/3). With
     * no vertices both sums are 0 divided by 0, which gives NaN coordinates.
     */
    public Vector2D getCenter() {
        double x = 0, y = 0;
        for (Iterator it = points.iterator(); it.hasNext();) {
            Vector2D pt = (Vector2D) it.next();
            x += pt.x;
            y += pt.y;
        }
        return new Vector2D(x / points.size(), y / points.size());
    }

    public void stickLabel(ILabelObject label, Vector2D label_location, double distance) {
        // The distance argument is not used; label_location is passed to the glue as its requested
        // starting spot.
        PolygonLabelGlue glue = new PolygonLabelGlue(this, label_location);
        label.setGlue(glue);
    }

    public List getPoints() {
        // validate() runs before the live list is handed out.
        validate();
        return points;
    }

    public void setPoints(List points) {
        this.points.clear();
        this.points.addAll(points);
        invalidate();
    }

    @Override
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        NodeWriter pts = writer.openChild("points");
        pts.put(points);
    }
}
