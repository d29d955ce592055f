/*
 * Renders Label objects on the canvas and reports their repaint bounds. paintObject skips labels
 * whose screen bounds miss the clip. It then draws either the label's Swing component in HTML text
 * mode, through a shared CellRendererPane, or its plain text in the style font, and finally
 * outlines selected labels. getBounds returns the screen bounds grown by 3, one pixel beyond the
 * 2-pixel selection outline.
 */
package paint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.geom.Rectangle2D;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;

import label.Label;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.ObjectColors;
import rus.sketchpad.view.ObjectRenderer;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.LabelStyle;
import app.paint.RenderUtils;

/**
 * Отрисовка меток (подписей) объектов: простой текст или HTML-компонент метки.
 */
public class LabelPainter implements ObjectRenderer {

    /**
     * Shared by all instances; it lets a component be painted into any Graphics without being
     * added to a visible container.
     */
    private static final CellRendererPane backdrop = new CellRendererPane();

    public void paintObject(ISheet sheet, ICanvasObject object, Graphics2D g, ObjectColors colors, CanvasView view) {
        Label label = (Label) object;
        LabelStyle style = (LabelStyle) label.getStyle();
        Rectangle2D screen = Label.getScreenLabelBounds(label);
        if (!screen.intersects(colors.getClipRect())) return;

        if (TextMode.HTML.equals(style.getTextMode())) {
            JComponent component = label.getComponent();
            Color color = colors.getStateColor(style.getColor());
            // When the state colour equals the style colour the component is painted straight onto
            // the canvas at the label's screen rectangle.
            if (color.equals(style.getColor())) {
                backdrop.paintComponent(g, component, view.getComponent(),
                        (int) screen.getX(), (int) screen.getY(), (int) screen.getWidth(), (int) screen.getHeight(), false);
            } else {
                // цвета HTML задаёт сам: метка рисуется в картинку, и её буквы закрашиваются цветом состояния (скрытая, выделенная...)
                BufferedImage image = new BufferedImage(Math.max(1, (int) screen.getWidth()), Math.max(1, (int) screen.getHeight()), BufferedImage.TYPE_INT_ARGB);
                Graphics2D ig = image.createGraphics();
                backdrop.paintComponent(ig, component, view.getComponent(), 0, 0, image.getWidth(), image.getHeight(), false);
                // SrcIn keeps each pixel's alpha and replaces its colour, so only drawn pixels
                // take the state colour while transparent areas stay transparent.
                ig.setComposite(AlphaComposite.SrcIn);
                ig.setColor(color);
                ig.fillRect(0, 0, image.getWidth(), image.getHeight());
                ig.dispose();
                g.drawImage(image, (int) screen.getX(), (int) screen.getY(), null);
            }
        } else {
            String text = label.getLabelText();
            // text bounds are relative to the base line
            Rectangle2D textBounds = HtmlUtils.textBounds(text, style.getFont());
            g.setFont(style.getFont());
            g.setColor(colors.getStateColor(style.getColor()));
            // Offsets by the text bounds so the text's left edge sits at the label's left and its
            // lowest point at the label's bottom: with bounds x 1 and maxY 4 and a label at x 100,
            // maxY 50, the string is drawn at (99, 46).
            g.drawString(text, (float) (screen.getX() - textBounds.getX()), (float) (screen.getMaxY() - textBounds.getMaxY()));
        }

        if (colors.isSelected() && !colors.isTracing()) {
            g.setStroke(RenderUtils.NORMAL_STROKE);
            g.setColor(colors.getSelectedColor());
            g.draw(GeometryUtils.inflateInPlace(screen, 2));
        }
    }

    public Rectangle2D getBounds(ICanvasObject object, ISheet sheet, CanvasView view) {
        return GeometryUtils.inflateInPlace(Label.getScreenLabelBounds((Label) object), 3);
    }
}
