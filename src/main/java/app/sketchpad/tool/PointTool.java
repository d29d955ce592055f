/*
 * Controller for point objects. Rectangle selection tests the point's model vector directly
 * against the rectangle. Hit testing converts the point into view coordinates through the
 * inherited space and measures the distance from the pointer to the outline of the marker for the
 * point's style, in proximity class 1. The context menu adds the point style group and, unless the
 * point's glue is a BoundGlue, an unbind command.
 */
package app.sketchpad.tool;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPopupMenu;

import org.pietschy.command.CommandManager;

import app.sketchpad.points.BoundGlue;
import app.sketchpad.points.PointComponent;
import app.sketchpad.points.PointObject;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ProximityDistance;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.PointType;
import rus.sketchpad.view.styles.PointStyle;

public class PointTool extends BaseComponentController {

    public PointTool(PointComponent pointComponent, PointObject pointObject) {
        super(pointComponent, pointObject);
    }

    @Override
    public boolean intersects(ISheet sheet, EditorView canvas, Rectangle2D r) {
        PointObject object = (PointObject) this.object;
        Vector2D vector2D = object.getVector();
        if (r.contains(vector2D.x, vector2D.y)) return true;
        else return false;
    }

    @Override
    public ProximityDistance hitTest(ISheet sheet, EditorView canvas, Point point) {
        PointStyle style = (PointStyle) ((PointObject) object).getStyle();
        // Negative distances, where the pointer lies inside the marker, are clamped to 0 so any
        // point inside counts as a direct hit.
        return new ProximityDistance(Math.max(distanceTo(point, style), 0), 1);
    }

    public int getProximityClass() {
        return 1;
    }

    /**
     * Each marker shape has its own distance formula; a dot ignores the size, and an unknown point
     * type throws.
     */
    private double distanceTo(Point2D pt, PointStyle pointStyle) {
        int size = pointStyle.getSize();
        Point2D pos = this.getSpace().vectorToPoint(((PointObject) object).getVector());
        PointType pointType = pointStyle.getPointType();
        if (pointType == PointType.DOT) {
            return pos.distance(pt);
        }
        else if (pointType == PointType.CIRCLE) {
            // Size acts as the radius: a pointer 7 units from a circle of size 4 gives 3.
            return pos.distance(pt) - size;
        }
        else if (pointType == PointType.CROSS) {
            // The cross is two arms of length size along the axes, measured against the arm on the
            // dominant axis: distX 10, distY 2 and size 4 give max(2, 6) = 6.
            double distX = Math.abs(pos.getX() - pt.getX());
            double distY = Math.abs(pos.getY() - pt.getY());
            if (distX > distY) {
                return Math.max(distY, distX - size);
            } else {
                return Math.max(distX, distY - size);
            }
        }
        else if (pointType == PointType.ROMBIC) {
            // Diamond marker: the taxicab distance less the size.
            return Math.abs(pos.getX() - pt.getX()) + Math.abs(pos.getY() - pt.getY()) - size;
        }
        else if (pointType == PointType.SQUARE) {
            // Square marker: the larger axis distance less the size.
            return Math.max(Math.abs(pos.getX() - pt.getX()), Math.abs(pos.getY() - pt.getY())) - size;
        }
        else {
            throw new IllegalArgumentException("Unknown pointType:" + pointType);
        }
    }

    @Override
    public void fillPopupMenu(ISheet sheet, EditorView canvas, MouseEvent event, JPopupMenu popup) {
        super.fillPopupMenu(sheet, canvas, event, popup);
        CommandManager commandManager = sheet.getWorkbook().getApplication().getViewManager().getCommandManager();
        popup.add(commandManager.getGroup("point-styles-group").createMenuItem());
        PointObject pointObject = (PointObject) object;
        if (!(pointObject.getGlue() instanceof BoundGlue)) popup.add(commandManager.getCommand("unbind-point").createMenuItem());
    }

}
