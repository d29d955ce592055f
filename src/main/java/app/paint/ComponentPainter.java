/*
 * Paints a text object's Swing component at its origin and computes its bounds from the selection
 * border. paintObject gives a zero width or height a 5 px minimum. It then draws the component
 * through a renderer shared by all instances, against the sheet background. The border is painted
 * only when a decoration colour is given. getBounds lays the border out around the component at
 * the origin and pads its full outline by 1 px.
 */
package app.paint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.BaseTextComponent;
import rus.sketchpad.model.impl.decorative.components.ComponentSizeAdapter;
import rus.sketchpad.model.impl.decorative.components.SelectionBorder;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ObjectColors;
import rus.sketchpad.view.ObjectRenderer;
import rus.sketchpad.view.Space;

public class ComponentPainter implements ObjectRenderer {
    private static final Log log = LogFactory.getLog(ComponentPainter.class);

    /**
     * This renderer is static, so every instance shares it. Each constructor call resets its
     * background to gray, and paintObject overwrites that with the sheet background before every
     * render.
     */
    protected static final ComponentRenderer backdrop = new ComponentRenderer();

    public ComponentPainter() {
        backdrop.setBackground(Color.GRAY);
    }

    public void paintObject(ISheet sheet, ICanvasObject geom, Graphics2D g, ObjectColors colors, CanvasView view) {

        BaseTextComponent textObject = (BaseTextComponent)geom;

        JComponent component = textObject.getComponent();
        Space space = geom.getOwner().getSpace();
        Point2D origin = space.vectorToPoint(textObject.getOrigin());
        Dimension size = component.getSize();
        // a zero-sized component would not be painted at all
        if(size.width == 0) {
            // This resizes the component itself, so the 5 px minimum stays after painting.
            size.width = 5;
            component.setSize(size);
        }
        if(size.height == 0) {
            size.height = 5;
            component.setSize(size);
        }

        g.setStroke(RenderUtils.NORMAL_STROKE);
        backdrop.setBackground(sheet.getSettings().getBackgroundColor());
        // The origin is truncated to whole pixels, and the view's component is passed along with
        // the component being drawn.
        backdrop.renderComponent(g, component, view.getComponent(), (int)origin.getX(), (int)origin.getY(), size.width, size.height, false);
        Color componentColor = colors.getComponentDecorationColor();
        if(componentColor != null) {
            textObject.getComponentBorder().paint(g, componentColor);
        }
    }

    public Rectangle2D getBounds(ICanvasObject geom, ISheet sheet, CanvasView view) {
        BaseTextComponent textObject = (BaseTextComponent) geom;
        Space space = textObject.getOwner().getSpace();
        Point2D origin = space.vectorToPoint(textObject.getOrigin());
        JComponent component = textObject.getComponent();
        SelectionBorder border = textObject.getComponentBorder();
        // In this class the border is laid out only here; paintObject paints it without laying it
        // out.
        border.layout(new ComponentSizeAdapter(component), origin);
        return GeometryUtils.inflateInPlace(border.getFullBorder().getBounds2D(), 1);
    }
}
