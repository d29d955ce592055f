package app.sketch.tools;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.sketchpad.richtext.AndFilter;
import app.sketchpad.richtext.ControllerFilter;
import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.view.EditorView;

/**
 * Marks the objects inside the dragged rectangle that pass the actual filter;
 * on release fires each of them, or falls back to the plain release when none was marked.
 *
 */

public class MarqueeSelectState extends FilterTool {

  private final static Log log = LogFactory.getLog(MarqueeSelectState.class);
  private Point dragStart;
  private boolean dragged2 = false;
  private List selectedObjects = new ArrayList();

  public MarqueeSelectState(String name, String label, String icon, Class filterName) {
    super(name, label, icon, filterName);
  }

  public void start() {
    super.start();
    dragged2 = false;
    dragStart = null;
  }

  public void end() {
    super.end();
    this.selectedObjects.clear();
    this.getViewCanvas().resetTools();
  }

  public void mousePressed(final MouseEvent e) {
    super.mousePressed(e);

    dragStart = e.getPoint();
    this.selectedObjects.clear();

  }

  public void mouseDragged(MouseEvent e) {
    EditorView viewCanvas = getViewCanvas();
    final ISheet sheet = getSheet();

    Point point = e.getPoint();
    Rectangle rect = new Rectangle(
        Math.min(dragStart.x, point.x),
        Math.min(dragStart.y, point.y),
        Math.max(dragStart.x, point.x) - Math.min(dragStart.x, point.x),
        Math.max(dragStart.y, point.y) - Math.min(dragStart.y, point.y)
    );
    viewCanvas.setSelectionRect(rect);

    final ControllerFilter rectangleFilter = new ControllerFilter(sheet, viewCanvas, rect);
    final ObjectFilter actualFilter = getActualFilter();
    final ObjectFilter andFilter = new AndFilter(actualFilter, rectangleFilter);

    final List filteredObjects = ModelHelpers.findObjects(this.getTargetFrame().getObjects(), andFilter);

    this.selectedObjects.clear();
    viewCanvas.clearRollover();
    for (Iterator i = filteredObjects.iterator(); i.hasNext();) {
      final ICanvasObject finded = (ICanvasObject) i.next();
      if (!getOwner().containsArgument(finded)) {
        viewCanvas.selectObject(finded);
        this.selectedObjects.add(finded);
      }
    }
  }

  public void mouseReleased(MouseEvent e) {

      getViewCanvas().resetTools();
      if (this.selectedObjects.isEmpty()) {
        super.mouseReleased(e);
      } else {
        for (Iterator i = this.selectedObjects.iterator(); i.hasNext();) {
          final ICanvasObject finded = (ICanvasObject) i.next();
          fireEvent(finded);
        }
      }
  }
}
