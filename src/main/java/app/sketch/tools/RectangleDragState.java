package app.sketch.tools;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import app.sketchpad.controller.MouseEvents;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.model.ICanvasObject;

/**
 * Menjaet otobrazhennyj pramougolnik,
 * pri otpuskanii (mouseReleased) posylaet event, v arumentah kotorogo Rectangle
 *
 */
public class RectangleDragState extends AbstractState {
  private Point dragStart;

  public RectangleDragState(final String finish, final String bp_finish, final String finish1) {
    super(finish, bp_finish, finish1);
  }

  public void start() {
    super.start();
    dragStart = null;
  }

  public void mousePressed(final MouseEvent mouseEvent) {
    if (MouseEvents.isButton1DownNotPopup(mouseEvent)) {
      dragStart = mouseEvent.getPoint();
    } else {
      dragStart = null;
    }
  }

  public void mouseDragged(final MouseEvent mouseEvent) {
    if (dragStart != null) {
      Point point = mouseEvent.getPoint();
      getViewCanvas().setSelectionRect(toRectangle(point));
    }
  }

  private Rectangle toRectangle(Point point) {
    int x = Math.min(dragStart.x, point.x);
    int y = Math.min(dragStart.y, point.y);
    int w = Math.abs(dragStart.x - point.x);
    int h = Math.abs(dragStart.y - point.y);

    return new Rectangle(x, y, w, h);
  }

  public void mouseReleased(MouseEvent mouseEvent) {
    if (dragStart != null) {
      pushArgument(toRectangle(mouseEvent.getPoint()));
      postEvent2(COMPLETED_EVENT);
    }
  }

  public void end() {
    super.end();
    getViewCanvas().resetTools();
  }

  public void acceptObject(ICanvasObject object) {
  }

}
