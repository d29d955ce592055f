package sketchpad.gui.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This Border implementation enables setting an JComponent floating on the top of other components.
 * (for example, you can set a JComboBox in the LabelRenderer).
 * The other components are painted by the proviced border I.E. MatteBorder.
 * This border must be set before any other border is set.
 * MouseEvenets are delegated to the embed comp.
 */
public class MouseForwardingBorder implements MouseListener, MouseMotionListener, SwingConstants, javax.swing.border.Border {
    private static final Log log = LogFactory.getLog(MouseForwardingBorder.class);
    /**
     * The embedded component is drawn this many pixels from the left; incoming event x is shifted
     * back by the same amount.
     */
    private final int offset = 5;
    private final Component comp;
    private final JComponent container;
    private Rectangle rect;
    private final Border border;
    private boolean inComponent = false;

    /**
     * Constructor with container & enclosed comp & delegated.
     * This doesn't set the delegated container to a JComponent container.
     */
    public MouseForwardingBorder(Component comp, JComponent container, Border delegated) {
        this.comp = comp;
        this.container = container;
        this.border = delegated;
        container.addMouseListener(this);
        container.addMouseMotionListener(this);
    }

    /**
     * returns the painted area as true at all times.
     */
    public boolean isBorderOpaque() {
        return true;
    }

    /**
     * paints the border.
     */
    public void paintBorder(Component comp, Graphics graphics, int x, int y, int width, int height) {
        border.paintBorder(comp, graphics, x, y, width, height);
        Dimension d = this.comp.getPreferredSize();
        // rect is only set here, so until the first paint inBounds is false and no events are
        // forwarded.
        rect = new Rectangle(offset, 0, d.width, d.height);       // change y if east or west

        // The bordered component must be a Container, otherwise this cast throws before the try.
        LayoutManager layout = ((Container) comp).getLayout();
        try {
            ((Container) comp).setLayout(null);
            // paint with out a layout manager
            SwingUtilities.paintComponent(graphics, this.comp, (Container) comp, rect);
        } catch (Throwable t) {
            // Paint errors are only logged, not rethrown, so the delegated border is still drawn.
            log.error(t.getMessage());
        } finally {
            ((Container) comp).setLayout(layout);
        }
    }

    /**
     * gets the border insets.
     */
    public Insets getBorderInsets(Component c) {
        Dimension d = this.comp.getPreferredSize();
        Insets insets = border.getBorderInsets(c);
        // Top inset is at least the embedded component's height so content stays below it, e.g.
        // delegated top 1 and height 22 give 22.
        insets.top = Math.max(insets.top, d.height);
        return insets;
    }

    /**
     * dispatch the event to the embed component.
     */
    private void dispatchEvent(MouseEvent event) {
        if (inBounds(event)) {
            dispatchEventImpl(event);
            // inComponent records whether the pointer was last inside rect; the move, drag and
            // exit handlers use it to send enter and exit events.
            inComponent = true;
        } else
            inComponent = false;
    }

    /**
     * checks if the event is inside the embed component bounds.
     */
    private boolean inBounds(MouseEvent event) {
        return rect != null && rect.contains(event.getX(), event.getY());
    }

    /**
     * dispatch the event to the embed component.
     */
    private void dispatchEventImpl(MouseEvent event) {
        dispatchEventImpl(event, event.getID());
    }

    /**
     * dispatch the event to the embed component.
     */
    private void dispatchEventImpl(MouseEvent event, int eventID) {
        Point p = event.getPoint();
        // Converts container coordinates to the embedded component's; only x shifts, because rect
        // always sits at y 0.
        p.translate(-offset, 0);             // change y if east or west
        // Size matches rect so the component hit-tests the same area it was painted in.
        comp.setSize(rect.width, rect.height);  // (optional, if you do not do it in another place)
        // A new event is built with comp as its source; the container's own event is left
        // unchanged.
        comp.dispatchEvent(new MouseEvent(comp, eventID, event.getWhen(),
                event.getModifiers(), p.x, p.y, event.getClickCount(),
                event.isPopupTrigger(), event.getButton()));
        // below is needed when changed
        if (!comp.isValid())
            container.repaint();
    }

    /**
     * dispatch the mouse event click to the embed component.
     */
    public void mouseClicked(MouseEvent event) {
        dispatchEvent(event);
    }

    /**
     * dispatch the mouse event entered to the embed component.
     */
    public void mouseEntered(MouseEvent event) {
        dispatchEvent(event);
    }

    /**
     * dispatch the mouse event exited to the embed component.
     */
    public void mouseExited(MouseEvent event) {
        // Leaving the container while inside rect must still give the component an exit event.
        if (inComponent) {
            dispatchEventImpl(event, MouseEvent.MOUSE_EXITED);
            inComponent = false;
        } else
            dispatchEvent(event);
    }

    /**
     * dispatch the mouse event pressed to the embed component.
     */
    public void mousePressed(MouseEvent event) {
        dispatchEvent(event);
    }

    /**
     * dispatch the mouse event released to the embed component.
     */
    public void mouseReleased(MouseEvent event) {
        dispatchEvent(event);
    }

    /**
     * dispatch the mouse event dragged to the embed component.
     */
    public void mouseDragged(MouseEvent event) {
        // The component is not really on screen and gets no native enter or exit, so crossing
        // rect's edge sends synthetic ones.
        if (inComponent && !inBounds(event)) {
            dispatchEventImpl(event, MouseEvent.MOUSE_EXITED);
            inComponent = false;
        } else if (!inComponent && inBounds(event)) {
            dispatchEventImpl(event, MouseEvent.MOUSE_ENTERED);
            inComponent = true;
        } else
            dispatchEvent(event);
    }

    /**
     * dispatch the mouse event moved (enetered or exited check) to the embed component.
     */
    public void mouseMoved(MouseEvent event) {
        // Same enter and exit rules as dragging; moves that stay on one side are forwarded only
        // while inside rect.
        if (inComponent && !inBounds(event)) {
            dispatchEventImpl(event, MouseEvent.MOUSE_EXITED);
            inComponent = false;
        } else if (!inComponent && inBounds(event)) {
            dispatchEventImpl(event, MouseEvent.MOUSE_ENTERED);
            inComponent = true;
        } else
            dispatchEvent(event);
    }
}
