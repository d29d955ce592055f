/*
 * Declares how one kind of canvas object is painted with state colors, and how its bounds are
 * computed for a sheet and view.
 */
package rus.sketchpad.view;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;

public interface ObjectRenderer {
    void paintObject(ISheet sheet, ICanvasObject object, Graphics2D g, ObjectColors colors, CanvasView view);

    Rectangle2D getBounds(ICanvasObject object, ISheet sheet, CanvasView view);
}
