package app.paint;

import java.awt.Graphics2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ObjectColors;
import rus.sketchpad.view.ObjectRenderer;
import rus.sketchpad.view.styles.CurveStyle;

/**
 * Base class of the curve painters: common line style handling.
 */
public abstract class ObjectPainter implements ObjectRenderer {

    /**
     * Sets the colour (according to the object state) and the stroke of the curve.
     */
    public static void applyStyle(ObjectColors colors, CurveStyle style, Graphics2D g) {
        g.setColor(colors.getStateColor(style.getColor()));
        RenderUtils.applyLineStroke(style.getLineType(), g);
    }

    /**
     * Sets the colour and the stroke of the selection outline of the curve.
     */
    public static void applySelectedStyle(ObjectColors colors, CurveStyle style, Graphics2D g) {
        g.setColor(colors.getSelectedColor());
        g.setStroke(RenderUtils.NORMAL_STROKE);
    }

    public void paintObject(ISheet sheet, ICanvasObject object, Graphics2D g, ObjectColors colors, CanvasView view) {
        paint(sheet, object, g, colors, view);
    }

    /**
     * Painters override either this method or {@link #paintObject}.
     */
    public void paint(ISheet sheet, ICanvasObject object, Graphics2D g, ObjectColors colors, CanvasView view) {
        throw new UnsupportedOperationException("Should be overwritten");
    }
}
