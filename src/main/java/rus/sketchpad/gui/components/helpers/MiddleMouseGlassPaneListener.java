/*
 * Watches every mouse event in the application through the AWT toolkit. On a middle-button press
 * over a component inside a JViewport, it replaces that window's glass pane with an
 * AutoScrollOverlay anchored at the press point. Each construction registers the instance,
 * including the shared one created when the class loads, and stopListen unregisters it.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Intercepts mouse events in the GUI frame for further displaying the Autoscroll overlay
 */
public class MiddleMouseGlassPaneListener implements AWTEventListener {
    private static final Log log = LogFactory.getLog(MiddleMouseGlassPaneListener.class);

    private static final MiddleMouseGlassPaneListener instance = new MiddleMouseGlassPaneListener();

    public static MiddleMouseGlassPaneListener getInstance() {
        return instance;
    }

    public MiddleMouseGlassPaneListener() {
        startListen();
    }

    public void startListen() {
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
    }

    public void stopListen() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    }

    public void eventDispatched(AWTEvent event)
    {
        final MouseEvent me = (MouseEvent) event;
        // Releases, clicks and presses of other buttons are ignored; only a middle-button press
        // starts the overlay.
        if (!SwingUtilities.isMiddleMouseButton(me) || me.getID() != MouseEvent.MOUSE_PRESSED)
        {
            return;
        }

        JViewport vp = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, me.getComponent());
        if (vp == null)
        {
            return;
        }

        final JRootPane rpane = SwingUtilities.getRootPane(me.getComponent());
        if (rpane == null)
        {
            return;
        }

        // The press point is converted into glass-pane coordinates. The overlay receives the glass
        // pane it replaces, together with the viewport to scroll.
        final Point p = SwingUtilities.convertPoint(me.getComponent(), me.getPoint(), rpane.getGlassPane());
        AutoScrollOverlay overlay = new AutoScrollOverlay(rpane.getGlassPane(), vp, p);

        rpane.setGlassPane(overlay);
        overlay.setVisible(true);

    }
}
