/*
 * Merges repaint requests for one Swing canvas into one. While the canvas is attached, the first
 * request calls repaint and sets a pending flag. Later requests are dropped until
 * clearRepaintPending resets that flag. Bounds changes and object changes both lead to a full
 * repaint, not a repaint of a region.
 */
package canvas;

import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Diagnostics;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.EditorView;

public class RepaintController implements RepaintTarget {
  private static final Log log = LogFactory.getLog(RepaintController.class);
  private final ISheet sheet;
  private final EditorView view;
  private JComponent canvas;
  /**
   * Set by requestRepaint and cleared only by clearRepaintPending. Until that is called, every
   * further request is ignored.
   */
  private boolean repaintPending = false;



  public RepaintController(ISheet sheet, EditorView view) {
    this.sheet = sheet;
    this.view = view;
  }

  @Override
  public void attach(JComponent canvas) {
    // Attaching queues a first repaint at once, unless one is already pending.
    this.canvas = canvas;
    requestRepaint();
  }

  @Override
  public void requestRepaint() {
    if (isAttached() && !repaintPending) {
      repaintPending = true;
      canvas.repaint();
      log.info("full repaint queried:" + Diagnostics.callerLocation());
    }
  }

  @Override
  public void onBoundsChanged(Rectangle2D bounds) {
    if (isAttached()) {
      requestRepaint();
    }
  }

  @Override
  public void detach() {
    // Detaching leaves the pending flag as it was.
    this.canvas = null;
  }

  @Override
  public void onObjectChanged(ICanvasObject object) {
    if (isAttached()) {
      requestRepaint();
    }
  }

  @Override
  public void clearRepaintPending() {
    repaintPending = false;
  }

  public boolean isAttached() {
    return canvas != null;
  }
}
