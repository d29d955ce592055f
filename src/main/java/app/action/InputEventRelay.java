/*
 * Forwards Swing mouse, wheel, key and focus events to the InputListeners held in its list.
 * ActionDispatcher fills that list from the top of its controller stack. Mouse moves and drags
 * first convert the pixel point into model coordinates through the canvas space under it and show
 * them, before the listeners see the event. Mouse and key releases call
 * CanvasResizer.triggerResize after all listeners have run. Closing the window becomes the
 * dispatcher's "exit" action, and the other window events are ignored.
 */
package app.action;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.sketchpad.controller.InputListener;
import rus.sketchpad.helpers.CanvasResizer;
import rus.sketchpad.model.Vector2D;

/**
 * Ретранслирует слушателям событий действия пользователя
 */
final class InputEventRelay extends MouseAdapter implements FocusListener,
	KeyListener, MouseMotionListener, MouseWheelListener, WindowListener {
  /**
   * Listeners are kept in the order they were added, with no duplicates. ActionDispatcher's push
   * and pop code leaves at most one entry here.
   */
  private final List listeners = new ArrayList(2); // InputListener
  /**
   * The dispatcher is read for its view manager, its application and triggerAction.
   */
  final ActionDispatcher dispatcher;

/**
 * Получатель событий клавиатуры и мыши
 */
  InputEventRelay(final ActionDispatcher dispatcher) {
    super();
    this.dispatcher = dispatcher;
  }

  public void addListener(InputListener inputListener) {
    // The contains check uses equals, so a listener that is already present is not added again and
    // gets each event once.
    if (!listeners.contains(inputListener)) {
      listeners.add(inputListener);
    }
  }

  public void removeListener(InputListener inputListener) {
    // Removing a listener that is absent does nothing.
    listeners.remove(inputListener);
  }

  public void clearListeners() {
    // pushController calls this before adding the new top, so the previous top stops receiving
    // events.
    listeners.clear();
  }

  public void mouseDragged(MouseEvent e) {
    final Point point = e.getPoint();
    // spaceAt selects the canvas space under the pixel, and pointToVector turns the pixel into
    // that space's coordinates. The conversion uses the dispatcher's view manager, while the
    // display goes through the application's view manager.
    Vector2D coord = dispatcher.viewManager.getViewCanvas().spaceAt(point).pointToVector(point);
     dispatcher.getApplication().getViewManager().showCoords(coord.x, coord.y);
    fireMouseDragged(e);
  }

  public void mouseMoved(MouseEvent e) {
    final Point point = e.getPoint();

    Vector2D coord = dispatcher.viewManager.getViewCanvas().spaceAt(point).pointToVector(point);
    // As with drags, the coordinate readout is updated before the listeners are notified.
    dispatcher.getApplication().getViewManager().showCoords(coord.x, coord.y);
    fireMouseMoved(e);
  }

  public void mousePressed(MouseEvent e) {
    fireMousePressed(e);
  }

  public void mouseReleased(MouseEvent e) {
    fireMouseReleased(e);
  }
  
 
  public void mouseClicked(MouseEvent e) {
    fireMouseClicked(e);
  }

  public void mouseExited(MouseEvent e) {
    fireMouseExited(e);
  }

  public void mouseWheelMoved(MouseWheelEvent e) {
    fireMouseWheelMoved(e);
  }

  public void mouseEntered(MouseEvent e) {
    fireMouseEntered(e);
  }

  public void keyTyped(KeyEvent e) {
    handleKeyTyped(e);
  }

  private void handleKeyTyped(KeyEvent e) {
    fireKeyTyped(e);
  }

  public void keyPressed(KeyEvent e) {
    handleKeyPressed(e);
  }

  private void handleKeyPressed(KeyEvent e) {
    fireKeyPressed(e);
  }

  public void keyReleased(KeyEvent e) {
    handleKeyReleased(e);
  }

  private void handleKeyReleased(KeyEvent e) {
    fireKeyReleased(e);
  }

  //+++++++++++++++++++++   WindowListener +++++++++++++++++++++++++++
  public void windowOpened(WindowEvent evt) {
  }

  public void windowClosing(WindowEvent e) {
    // This goes through triggerAction, so nothing happens here when the dispatcher is disabled or
    // no controller answers to "exit".
    dispatcher.triggerAction("exit");
  }

  public void windowClosed(WindowEvent evt) {
  }

  public void windowIconified(WindowEvent evt) {
  }

  public void windowDeiconified(WindowEvent evt) {
  }

  public void windowActivated(WindowEvent evt) {
  }

  public void windowDeactivated(WindowEvent evt) {
  }

  public void fireMouseDragged(MouseEvent e) {
    // Each fire method walks the list in insertion order and calls the same-named InputListener
    // method.
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      InputListener inputListener = (InputListener) iterator.next();
      inputListener.mouseDragged(e);
    }
  }

  public void fireMouseMoved(MouseEvent e) {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      InputListener inputListener = (InputListener) iterator.next();
      inputListener.mouseMoved(e);
    }
  }

  public void fireMousePressed(MouseEvent e) {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      InputListener inputListener = (InputListener) iterator.next();
      inputListener.mousePressed(e);
    }
  }

  public void fireMouseClicked(MouseEvent e) {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      InputListener inputListener = (InputListener) iterator.next();
      inputListener.mouseClicked(e);
    }
  }

  public void fireMouseReleased(MouseEvent e) {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      InputListener inputListener = (InputListener) iterator.next();
      inputListener.mouseReleased(e);
    }
    // The resize is requested once per release, after every listener has handled it.
    CanvasResizer.triggerResize();
  }

  public void fireMouseExited(MouseEvent e) {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      InputListener inputListener = (InputListener) iterator.next();
      inputListener.mouseExited(e);
    }
  }

  public void fireMouseEntered(MouseEvent e) {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      InputListener inputListener = (InputListener) iterator.next();
      inputListener.mouseEntered(e);
    }
  }

  public void fireMouseWheelMoved(MouseWheelEvent e) {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      InputListener inputListener = (InputListener) iterator.next();
      inputListener.mouseWheelMoved(e);
    }
  }

  public void fireKeyTyped(KeyEvent e) {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      InputListener inputListener = (InputListener) iterator.next();
      inputListener.keyTyped(e);
    }
  }

  public void fireKeyPressed(KeyEvent e) {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      InputListener inputListener = (InputListener) iterator.next();
      inputListener.keyPressed(e);
    }
  }

  public void fireKeyReleased(KeyEvent e) {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      InputListener inputListener = (InputListener) iterator.next();
      inputListener.keyReleased(e);
    }
    // Key releases request a resize too, matching mouse releases. Pressed and typed keys do not.
    CanvasResizer.triggerResize();
  }

  /**
   * Focus changes are forwarded with no coordinate update or resize.
   */
  public void focusGained(FocusEvent e) {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      InputListener inputListener = (InputListener) iterator.next();
      inputListener.focusGained(e);
    }
  }

  public void focusLost(FocusEvent e) {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      InputListener inputListener = (InputListener) iterator.next();
      inputListener.focusLost(e);
    }
  }
}
