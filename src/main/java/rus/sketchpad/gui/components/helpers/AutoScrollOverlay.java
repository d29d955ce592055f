/*
 * A transparent panel that scrolls a viewport automatically and shows a four-arrow marker at a
 * fixed anchor point. The constructor pauses the MiddleMouseGlassPaneListener singleton and starts
 * a 100 ms repeating Swing timer. Mouse motion updates the pointer location, and each tick moves
 * the view by a quarter of the pointer's offset from the anchor, clamped to the view's edges. A
 * press or click calls stop(), which halts the timer, hides the panel, puts the glass pane given
 * at construction back into the root pane and resumes the singleton.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoScrollOverlay extends JPanel implements ActionListener, MouseListener, MouseMotionListener {

  private static final Log log = LogFactory.getLog(AutoScrollOverlay.class);

  /**
   * old glass pane component
   */
  private final Component oldGlassPane;

  /**
   * the exact location of point
   */
  private Point curLocation;

  /**
   * the location of autoscroll center
   */
  private final Point scrollCenter;

  /**
   * speed timer
   */
  private final Timer timer;

  /**
   * the target viewport
   */
  private final JViewport viewport;

  public AutoScrollOverlay(final Component oldGlassPane, final JViewport viewport,
                           final Point scrollCenter) {
    this.oldGlassPane = oldGlassPane;
    this.scrollCenter = scrollCenter;
    // This is the same Point object as scrollCenter, so ticks scroll by zero until the first mouse
    // event replaces it with a new point.
    this.curLocation = scrollCenter;
    this.viewport = viewport;
    this.setOpaque(false);
    this.addMouseListener(this);
    this.addMouseMotionListener(this);
    // The singleton stays paused until stop() runs, so it resumes only when the overlay ends
    // through a press or click.
    MiddleMouseGlassPaneListener.getInstance().stopListen();
    // At a 100 ms interval, a pointer 40 px below the anchor moves the view 10 px per tick, about
    // 100 px per second.
    timer = new Timer(100, this);
    timer.setRepeats(true);
    timer.start();
  }

  @Override
  protected void paintComponent(final Graphics g) {
    // Draws a gray ring of diameter 29 and a black dot around the anchor, then four triangles
    // pointing right, left, up and down.
    final int srcx = (int) scrollCenter.getX();
    final int srcy = (int) scrollCenter.getY();
    final Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setColor(Color.GRAY);
    g2d.drawOval(srcx - 15, srcy - 15, 29, 29);
    g2d.setColor(Color.BLACK);
    g2d.fillOval(srcx - 3, srcy - 3, 6, 6);
    g2d.fillPolygon(new int[]{srcx + 7, srcx + 7, srcx + 13}, new int[]{
        srcy + 6, srcy - 6, srcy}, 3);
    g2d.fillPolygon(new int[]{srcx - 7, srcx - 7, srcx - 13}, new int[]{
        srcy + 6, srcy - 6, srcy}, 3);
    g2d.fillPolygon(new int[]{srcx + 6, srcx - 6, srcx},
        new int[]{srcy - 7, srcy - 7, srcy - 13}, 3);
    g2d.fillPolygon(new int[]{srcx + 6, srcx - 6, srcx},
        new int[]{srcy + 7, srcy + 7, srcy + 13}, 3);
  }

  public void actionPerformed(final ActionEvent e) {

    final int xdif = curLocation.x - scrollCenter.x;
    final int ydif = curLocation.y - scrollCenter.y;
    final Point p = viewport.getViewPosition();
    // Integer division truncates toward zero, so offsets under 4 px give no movement; offsets (10,
    // -7) move the view by (2, -1).
    p.translate(xdif / 4, ydif / 4);
    // Clamps each axis to the range from 0 to the view size minus the viewport size, so the view
    // stays within its edges.
    if (p.x < 0) {
      p.x = 0;
    } else if (p.x > viewport.getView().getWidth() - viewport.getWidth()) {
      p.x = viewport.getView().getWidth() - viewport.getWidth();
    }
    if (p.y < 0) {
      p.y = 0;
    } else if (p.y > viewport.getView().getHeight() - viewport.getHeight()) {
      p.y = viewport.getView().getHeight() - viewport.getHeight();
    }
    viewport.setViewPosition(p);
  }

  private void stop() {
    timer.stop();
    this.setVisible(false);
    SwingUtilities.getRootPane(this).setGlassPane(oldGlassPane);
    // The global listener is resumed only after the old glass pane is back in place.
    MiddleMouseGlassPaneListener.getInstance().startListen();
  }

  public void mouseClicked(final MouseEvent e) {
    stop();
  }

  public void mouseEntered(final MouseEvent e) {
  }

  public void mouseExited(final MouseEvent e) {
  }

  public void mousePressed(final MouseEvent e) {
    stop();
  }

  public void mouseReleased(final MouseEvent e) {
  }

  /**
   * Dragging and plain moves both update the target, so scrolling follows the pointer whether or
   * not a button is held.
   */
  public void mouseDragged(final MouseEvent e) {
    curLocation = e.getPoint();
  }

  public void mouseMoved(final MouseEvent e) {
    curLocation = e.getPoint();
  }
}
