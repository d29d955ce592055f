/*
 * Layered pane that hands all painting to an attached EditorView and sizes itself to that view's
 * space, so a surrounding scroll pane sees the whole drawing; setViewCanvas must be called before
 * the pane is first painted.
 */
package rus.sketchpad.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.JLayeredPane;

import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.Space;

public class CanvasPane
        extends JLayeredPane
{
    private EditorView viewCanvas;
    private final static Dimension DEFAULT_SIZE = new Dimension(400, 400);

    public CanvasPane()
    {
        setAutoscrolls(true);
    }

    public void setViewCanvas(EditorView v)
    {
        // Setting the same view again does nothing; otherwise the old view is detached and
        // revalidate makes the layout ask for the new size.
        if (viewCanvas != v)
        {
            if (viewCanvas != null)
            {
                viewCanvas.detach();
            }
            viewCanvas = v;
            revalidate();
        }
    }

    protected synchronized void paintComponent(Graphics g)
    {
        if (viewCanvas == null)
            throw new IllegalStateException("SketchpadCanvas is not attached! setViewCanvas() should be called first.");

        viewCanvas.paint(g);
    }

    /**
     * Converts the space's frame into view coordinates and truncates to whole pixels, e.g. a 300.7
     * by 200.2 view rectangle gives 300 by 200; with no view the 400 by 400 default is used.
     */
    public Dimension getMinimumSize()
    {
        Dimension result;
        if (viewCanvas != null)
        {
            final Space worldSpace = viewCanvas.getSpace();
            final Rectangle2D requiredSpace = worldSpace.toViewRect(worldSpace.getFrame());
            result = new Dimension((int) requiredSpace.getWidth(), (int) requiredSpace.getHeight());
        }
        else
        {
            result = DEFAULT_SIZE;
        }
        return result;
    }

    /**
     * Preferred and maximum size equal the minimum, so layouts never stretch or shrink the canvas
     * away from the drawing's extent.
     */
    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }

    public Dimension getMaximumSize()
    {
        return getMinimumSize();
    }

    public void showTooltip(String tooltip, Point point)
    {
        setToolTipText(tooltip);
    }

    public void clearTooltip()
    {
        setToolTipText(null);
    }

    public String toString()
    {
        return "SketchpadCanvas";
    }
}
